/*
 * Loads Lua scripts from the Android app's assets. The constructor registers the holder as the
 * finder of its globals, so globals.loadfile asks findResource to open the requested path.
 * loadFile must record the context before it starts loading, because findResource opens the asset
 * through that context.
 */
package com.alipay.android.mini.lua;

import android.content.Context;

import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;

import java.io.InputStream;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.ResourceFinder;

/**
 * 
 * <p>
 * 从assets中读取Lua脚本文件并加载，同时作为资源查找器为Lua环境提供文件。
 * </p>
 * 
 * 
 */
public class LuaFileHolder extends LuaHolder implements ResourceFinder {
    
    private Context context;

    public LuaFileHolder(IWinScriptable win, IDocScriptable doc) {
        super(win, doc);
        globals.finder = this;
    }

    /**
     * 加载指定路径的lua脚本文件.
     * 
     * @param context Android活动上下文
     * @param filePath 指定路径的lua脚本文件
     * @return LuaValue 返回加载的脚本文件结果，加载失败时为null
     * 
     */
    public LuaValue loadFile(Context context, String filePath) {

        if (context == null || filePath == null || "".equals(filePath)) {
            throw new IllegalArgumentException();
        }
        
        // Stored before loading because findResource, called while loadfile runs, reads the assets
        // through this context.
        this.context = context;
        try {
            // 加载脚本文件，结果存入chunk
            chunk = globals.loadfile(filePath);
        } catch (Exception e) {
            chunk = null;
            e.printStackTrace();
        }
        return chunk;
    }

    @Override
    public InputStream findResource(String filename) {
        // A null return stands for an asset that could not be opened.
        InputStream in = null;
        try {
            in = context.getAssets().open(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }
}
