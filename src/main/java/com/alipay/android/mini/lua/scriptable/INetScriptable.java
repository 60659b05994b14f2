package com.alipay.android.mini.lua.scriptable;

import org.luaj.vm2.LuaFunction;

/**
 * Requests of the scripts: what the Lua library net does; the answer goes to the callback.
 */
public interface INetScriptable {

    /**
     * get sends no body, while post sends data as its body.
     */
    public void get(String url, LuaFunction callback);

    public void post(String url, String data, LuaFunction callback);
}
