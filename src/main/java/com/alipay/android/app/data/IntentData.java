package com.alipay.android.app.data;

import android.app.Activity;

import com.alipay.android.mini.window.IFormShower;
import com.alipay.android.mini.window.MiniWindowManager;

/**
 * What the payment window's activity reads when it starts: it joins the activity to its pay's
 * window manager.
 */
public class IntentData {

    private MiniWindowManager windowManager;

    public IntentData(MiniWindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void readFrom(Activity activity) {
        // The activity must implement IFormShower, or this throws ClassCastException.
        windowManager.attach((IFormShower) activity);
    }
}
