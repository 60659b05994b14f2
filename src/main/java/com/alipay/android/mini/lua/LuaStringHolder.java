package com.alipay.android.mini.lua;

import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;

import org.luaj.vm2.LuaValue;

/**
 * 
 * <p>
 * 从内存中的字符串加载Lua脚本。
 * </p>
 * 
 * 
 */
public class LuaStringHolder extends LuaHolder {
    public LuaStringHolder(IWinScriptable win, IDocScriptable doc) {
        super(win, doc);
    }

    /**
     * 从内存变量上读取Lua脚本.
     * 
     * @param content 脚本文本内容.
     * @return LuaValue 返回读取的脚本内容结果，加载失败时为null
     */
    public LuaValue loadString(String content) {
        if (content == null || "".equals(content)) {
            throw new IllegalArgumentException();
        }
        try {
            // A syntax error or other load failure is caught below, so the caller gets null
            // instead of an exception.
            chunk = globals.load(content);
        } catch (Exception e) {
            chunk = null;
            e.printStackTrace();
        }
        return chunk;
    }
    
    /**
     * Disposing this holder ends its libraries (and their timers) like any holder's.
     */
    @Override
    public void dispose() {
        super.dispose();
    }
}
