package com.alipay.android.mini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field of a six-digit password. It takes its digits from the SDK's own keyboard, so the
 * system's keyboard doesn't open on it, and its text can't be selected or copied.
 */
public class CustomSimplePasswordEditText extends EditText {

    public CustomSimplePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
        // No long press, so the field offers no copy or paste menu.
        setLongClickable(false);
        setTextIsSelectable(false);
    }
}
