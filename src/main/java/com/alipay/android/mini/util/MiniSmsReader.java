package com.alipay.android.mini.util;

import com.alipay.android.mini.window.IUIForm;

/**
 * Reads the verification code of the SMS that a window waits for into the form.
 */
public class MiniSmsReader extends Thread {

    private String name;

    private String id;

    private String session;

    private IUIForm form;

    public MiniSmsReader(String name, String id, String session, IUIForm form) {
        this.name = name;
        this.id = id;
        this.session = session;
        this.form = form;
    }
}
