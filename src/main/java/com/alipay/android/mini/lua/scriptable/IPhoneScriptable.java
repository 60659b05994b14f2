package com.alipay.android.mini.lua.scriptable;

/**
 * Phone functions of the scripts: what the Lua library phone does.
 */
public interface IPhoneScriptable {

    public void dial(String phone);

    /**
     * phone is the number in both methods; sms is the message text.
     */
    public void sendSms(String phone, String sms);
}
