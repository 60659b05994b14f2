package com.alipay.android.mini.lua;

import android.os.Handler;
import android.os.Looper;

import com.alipay.android.lib.plusin.script.IScriptEventable;
import com.alipay.android.lib.plusin.script.IScriptExcutor;
import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

/**
 * Runs a window's Lua scripts (ScriptExcutorCreator makes one per window). The eventable is the
 * window: it must be the IWinScriptable and IDocScriptable of the scripts. Scripts, and the
 * functions they hand to timers, events and requests, run on the main thread, one at a time;
 * their errors go to LuaErrorHandler.
 */
public class LuaScriptExcutor implements IScriptExcutor {

    /**
     * Static, so every window posts to the same main-thread queue.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private IScriptEventable eventable;

    private LuaStringHolder holder;

    /**
     * Runs the task on the main thread (now when called there); its errors go to LuaErrorHandler.
     */
    public static void post(final Runnable task) {
        // LuaError is a RuntimeException, so script failures land here; an Error that is not an
        // Exception still propagates.
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    LuaErrorHandler.handle(e);
                }
            }
        };
        // On the main thread the task runs at once, before post returns; from any other thread it
        // is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            mainHandler.post(guarded);
        }
    }

    @Override
    public void setEventable(IScriptEventable eventable) {
        this.eventable = eventable;
    }

    /**
     * Loads the script into the window's environment and runs it; what it defines stays there
     * for later scripts and calls.
     */
    @Override
    public void runScript(final String script) {
        post(new Runnable() {
            @Override
            public void run() {
                // The environment is made on the first script, from the eventable set at that
                // time; a later setEventable doesn't change it.
                if (holder == null) {
                    holder = new LuaStringHolder(
                            eventable instanceof IWinScriptable ? (IWinScriptable) eventable : null,
                            eventable instanceof IDocScriptable ? (IDocScriptable) eventable : null);
                }
                LuaValue chunk = holder.loadString(script);
                // A null chunk is skipped.
                if (chunk != null) {
                    chunk.call();
                }
            }
        });
    }

    /**
     * Calls a function the scripts defined, by its path (pay, pay() or ui.form.pay), with param
     * (when not null) and then args as its arguments.
     */
    @Override
    public void callFunction(final String function, final String param, final Object[] args) {
        post(new Runnable() {
            @Override
            public void run() {
                if (holder == null) {
                    // Calling before any script has run throws, and the error goes to
                    // LuaErrorHandler rather than to the caller.
                    throw new LuaError("no script for " + function);
                }
                LuaValue func = holder.globals;
                // "ui.form.pay()" becomes "ui.form.pay", is split into ui, form and pay, and each
                // name is looked up in the last result. A missing name gives nil, and the next
                // lookup or checkfunction raises a LuaError.
                for (String name : function.replace("()", "").split("\\.")) {
                    func = func.get(name);
                }
                int count = args == null ? 0 : args.length;
                // param comes first: param "x" with args {1, true} calls the function with ("x",
                // 1, true).
                LuaValue[] values = new LuaValue[count + (param == null ? 0 : 1)];
                int i = 0;
                if (param != null) {
                    values[i++] = LuaValue.valueOf(param);
                }
                for (int j = 0; j < count; j++) {
                    values[i++] = CoerceJavaToLua.coerce(args[j]);
                }
                Varargs arguments = LuaValue.varargsOf(values);
                func.checkfunction().invoke(arguments);
            }
        });
    }

    @Override
    public void dispose() {
        // Repeated calls do nothing more, because the holder is dropped after it is disposed.
        if (holder != null) {
            holder.dispose();
            holder = null;
        }
        eventable = null;
    }
}
