package com.quasarel.wdt.allgoods;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The popup of a dish: its picture, title, description, price and first price. A tap outside
 * closes it.
 */
public class DetailView extends Dialog {

	public DetailView(Context context) {
		super(context);
		// This must come before setContentView; window features can't be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allgoods_detail);
		setCanceledOnTouchOutside(true);
	}
}
