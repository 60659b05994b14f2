/*
 * Runs the scripts' GET and POST requests off the main thread and hands the answer text back to a
 * Lua callback on the main thread. get and post share request: a null data picks GET, otherwise
 * POST with data as the body.
 */
package com.alipay.android.mini.lua.scriptable;

import com.alipay.android.app.down.HttpClientUtil;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.LuaScriptExcutor;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaValue;

/**
 * The scripts' requests: each runs on its own thread, and the callback gets the answer's text,
 * or nil when the request fails.
 */
public class NetScriptable implements INetScriptable {

    @Override
    public void get(String url, LuaFunction callback) {
        request(url, null, callback);
    }

    @Override
    public void post(String url, String data, LuaFunction callback) {
        request(url, data, callback);
    }

    private void request(final String url, final String data, final LuaFunction callback) {
        new Thread() {
            @Override
            public void run() {
                // A failed request is reported and leaves answer null, so the callback still runs,
                // with nil.
                String answer = null;
                try {
                    answer = data == null ? HttpClientUtil.getString(url, true)
                            : HttpClientUtil.postString(url, data, true);
                } catch (Exception e) {
                    LuaErrorHandler.handle(e);
                }
                final LuaValue result = answer == null ? LuaValue.NIL : LuaValue.valueOf(answer);
                // The callback goes through LuaScriptExcutor.post so the Lua code runs on the main
                // thread, one at a time with the window's other scripts.
                LuaScriptExcutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(result);
                    }
                });
            }
        }.start();
    }
}
