package com.alipay.android.mini.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The payment window's progress dialog: a spinner with the texts it is given.
 */
public class MiniProgressDialog extends ProgressDialog {

    public MiniProgressDialog(Context context) {
        super(context);
        // The back key and outside taps can't close it; code must dismiss it.
        setCancelable(false);
    }
}
