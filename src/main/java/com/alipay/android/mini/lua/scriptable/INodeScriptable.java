package com.alipay.android.mini.lua.scriptable;

import org.luaj.vm2.LuaValue;

/**
 * One node (element) of the window as scripts see it.
 */
public interface INodeScriptable {

    /**
     * Null for a key the node doesn't expose.
     */
    public String getProperty(String key);

    /**
     * False when the key can't be set.
     */
    public boolean setProperty(String key, String value);

    /**
     * Binds an event of the node, such as onclick: func is called when it happens.
     */
    public void bindEvent(String event, LuaValue func);
}
