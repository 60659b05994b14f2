/*
 * Maps a script file extension to its script kind; Lua, the only constant, carries "lua".
 */
package com.alipay.android.lib.plusin.script;

/**
 * 脚本类型
 * 
 */
public enum EventScriptType {
    Lua("lua");

    private String extension;

    EventScriptType(String ext) {
        this.extension = ext;
    }

    /**
     * 根据文件扩展名，拿到脚本类型，如果没有找到，返回null
     * 
     * @param extension
     * @return
     */
    public static EventScriptType fromExtension(String extension) {
        EventScriptType out = null;
        for (EventScriptType type : values()) {
            // Case is ignored, so "LUA" finds Lua; an unknown or null extension yields null.
            if (type.getExtension().equalsIgnoreCase(extension)) {
                out = type;
                break;
            }
        }

        return out;
    }

    public String getExtension() {
        return extension;
    }
}
