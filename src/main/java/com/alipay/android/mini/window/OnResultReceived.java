package com.alipay.android.mini.window;

/**
 * Receives what an activity started for a form hands back.
 */
public interface OnResultReceived {

    /**
     * For READ_BANK_CARD, results[0] is the card's number.
     */
    void onResult(String[] results);
}
