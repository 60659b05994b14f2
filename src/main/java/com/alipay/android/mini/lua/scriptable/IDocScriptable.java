package com.alipay.android.mini.lua.scriptable;

import java.util.List;

/**
 * The window's nodes as scripts see them: what the Lua library doc does.
 */
public interface IDocScriptable {

    /**
     * @return the node, or null when there is none
     */
    public INodeScriptable getById(String id);

    public List<INodeScriptable> getByAttr(String attr, String value);

    /**
     * False when an entry of the window doesn't validate.
     */
    public boolean validate();
}
