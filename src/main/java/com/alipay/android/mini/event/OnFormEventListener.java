package com.alipay.android.mini.event;

/**
 * Receives the events of a form: its elements' actions and the keys the window routes to it.
 */
public interface OnFormEventListener {

    /**
     * Returns true when the event was handled.
     */
    boolean onFormEvent(Object sender, MiniEventArgs args);
}
