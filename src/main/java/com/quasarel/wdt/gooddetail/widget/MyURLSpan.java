package com.quasarel.wdt.gooddetail.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * A web address in a text: a tap opens it in a web page screen.
 */
public class MyURLSpan extends URLSpan {
	private final Context context;

	private MyURLSpan(Context context, String url) {
		super(url);
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		toWebActivity(context, getURL());
	}

	/**
	 * Makes the web addresses in a TextView's text tappable.
	 */
	public static void dispose(Context context, TextView textView) {
		// Linkify first turns web addresses into plain URLSpans, and each one is then swapped for
		// this class over the same range.
		Linkify.addLinks(textView, Linkify.WEB_URLS);
		// Spans can be replaced only in a Spannable text. Otherwise the links Linkify added stay
		// as they are.
		if (textView.getText() instanceof Spannable) {
			Spannable text = (Spannable) textView.getText();
			for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
				int start = text.getSpanStart(span);
				int end = text.getSpanEnd(span);
				text.removeSpan(span);
				text.setSpan(new MyURLSpan(context, span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Opens a web address in the device's web page screen.
	 */
	public static void toWebActivity(Context context, String url) {
		// startActivity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK, which
		// is not set here.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
