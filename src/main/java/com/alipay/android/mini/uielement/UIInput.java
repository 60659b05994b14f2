package com.alipay.android.mini.uielement;

import android.view.View;

/**
 * An element the user types into.
 */
public abstract class UIInput extends BaseElement {

    /**
     * The view that takes the input.
     */
    public View getInputView() {
        return getEditText();
    }
}
