package com.quasarel.wdt.gooddetail.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a request runs.
 */
public class CommonLoadingDialog extends ProgressDialog {

	public CommonLoadingDialog(Context context, String message) {
		super(context);
		// Set before the dialog shows, so the spinner appears with its text at once.
		setMessage(message);
	}
}
