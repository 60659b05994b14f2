package com.alipay.android.mini.lua.scriptable;

/**
 * The window's parameters submitted to the next page: what the Lua library tid does.
 */
public interface ITidScriptable {

    /**
     * Sets key to value among the parameters and returns whether it was set.
     */
    public boolean update(String key, String value);

    /**
     * @return the parameters as a JSON string
     */
    public String get();
}
