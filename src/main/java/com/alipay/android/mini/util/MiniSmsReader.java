package com.alipay.android.mini.util;

import android.app.Activity;

import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.data.ValidatedFrameData;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.lib.phone.SmsReader;
import com.alipay.android.mini.uielement.BaseElement;
import com.alipay.android.mini.window.BaseActivity;
import com.alipay.android.mini.window.IUIForm;

/**
 * Reads the verification code of the SMS that a window waits for into the form's field named
 * id: the first run of four to eight digits in a message from any sender (the window names none)
 * that came after the window (SmsReader). It looks every second while the field shows, for a
 * minute at most.
 */
public class MiniSmsReader extends Thread {

    private static final String[] SENDERS = { "" };

    private static final String CODE = "\\d{4,8}";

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

    @Override
    public void run() {
        final BaseElement field = form.findElement(id);
        // With no shown field that has an EditText there is nowhere to put the code, so no reading
        // starts.
        if (field == null || field.getView() == null || field.getEditText() == null) {
            return;
        }
        // The field's view context is taken to be the window's activity and, below, a BaseActivity
        // whose bizId selects the frame data.
        Activity activity = (Activity) field.getView().getContext();
        SmsReader reader = new SmsReader();
        String code = null;
        try {
            ValidatedFrameData frame = BizDataSource.getInstance()
                    .getBizData(((BaseActivity) activity).bizId).getFrameData();
            // At most 60 tries one second apart, stopping early once a code is read or the field's
            // view is gone.
            for (int i = 0; i < 60 && code == null && field.getView() != null; i++) {
                code = reader.readSmsCode(activity, SENDERS, CODE, 0, frame);
                if (code == null) {
                    sleep(1000);
                }
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        // The text is set back on the UI thread, because views can't be touched from this thread.
        final String text = code;
        if (text != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    field.getEditText().setText(text);
                }
            });
        }
    }
}
