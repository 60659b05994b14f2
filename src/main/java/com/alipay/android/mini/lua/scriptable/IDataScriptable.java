package com.alipay.android.mini.lua.scriptable;

import java.util.HashMap;

/**
 * Data the scripts share: what the Lua library data does.
 */
public interface IDataScriptable {

    /**
     * The value under key, or defaultValue when there is none, as with setValue and removeValue.
     */
    public Object getValue(String key, Object defaultValue);

    /**
     * @return the previous value, or defaultValue when there was none
     */
    public Object setValue(String key, Object modelValue, Object defaultValue);

    /**
     * @return the removed value, or defaultValue when there was none
     */
    public Object removeValue(String key, Object defaultValue);

    /**
     * Clears all data and returns it.
     */
    public HashMap takeAll();
}
