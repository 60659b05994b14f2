package com.alipay.android.mini.window;

import com.alipay.android.app.data.DataProcessor;
import com.alipay.android.mini.event.OnFormEventListener;

import org.json.JSONObject;

/**
 * A window's form that may give the text ("toast") shown while its submission loads.
 */
public class UIFormToast extends AbstractUIForm {

    public UIFormToast(DataProcessor processor, OnFormEventListener listener, JSONObject json,
                       boolean fullScreen) {
        super(processor, listener, json, fullScreen);
    }

    /**
     * A "toast" key counts even when empty; getToastText gives "" when it is missing.
     */
    public boolean hasToast() {
        return json.has("toast");
    }

    public String getToastText() {
        return json.optString("toast");
    }
}
