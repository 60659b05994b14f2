package com.alipay.android.app.data;

import android.content.Context;

/**
 * What a pay's window works with: the caller's context, the gateway session and the controller
 * of the pay.
 */
public class BizUiData {

    private Context context;

    /**
     * This is null until the first gateway answer. DataProcessor.send sets it before each window
     * shows.
     */
    private String session;

    private DataProcessor controller;

    public BizUiData(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public DataProcessor getController() {
        return controller;
    }

    public void setController(DataProcessor controller) {
        // The DataProcessor constructor sets itself here, so the controller is known once the flow
        // exists.
        this.controller = controller;
    }
}
