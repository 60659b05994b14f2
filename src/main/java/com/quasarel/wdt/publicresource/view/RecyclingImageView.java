package com.quasarel.wdt.publicresource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that ImageFetcher fills in lists and pagers.
 */
public class RecyclingImageView extends ImageView {

	/**
	 * Adds no behaviour. Both constructors only pass through, and the second serves layout
	 * inflation.
	 */
	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
