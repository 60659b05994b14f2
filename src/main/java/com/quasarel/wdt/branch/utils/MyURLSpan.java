package com.quasarel.wdt.branch.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Makes web addresses in a text tappable, as gooddetail's MyURLSpan does.
 */
public class MyURLSpan {

	public static void dispose(Context context, TextView textView) {
		// Passes context and textView on unchanged.
		com.quasarel.wdt.gooddetail.widget.MyURLSpan.dispose(context, textView);
	}
}
