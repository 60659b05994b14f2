package com.alipay.android.mini.lua.scriptable;

/**
 * Update prompt: what the Lua library update does.
 */
public interface IUpdateScriptable {

    /**
     * Builds the prompt from title, text, img and url.
     */
    public boolean prompt(String title, String text, String url, String img);
}
