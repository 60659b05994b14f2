package com.alipay.android.mini.lua.scriptable;

/**
 * The window as scripts see it: what the Lua library win does.
 */
public interface IWinScriptable {

    public void showToast(String text);

    public void dismiss();

    public void exit();

    /**
     * Opens url as a page, with title as its heading.
     */
    public void openPage(String title, String url);

    /**
     * Reads a verification code from the SMS inbox into the element named key.
     */
    public void readSms(String key, String regex);
}
