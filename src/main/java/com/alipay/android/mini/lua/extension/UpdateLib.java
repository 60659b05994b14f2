/*
 * Lets Lua scripts ask the user whether to update, through an IUpdateScriptable registered under
 * the global "update". call creates an UpdateFunction for the single name "prompt". Its invoke
 * drops the leading table argument and passes the rest to prompt, which returns the scriptable's
 * boolean to Lua.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.IUpdateScriptable;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * <p>UpdateLib提供版本更新相关的功能。<br>
 * 具体方法有：<br>
* <li>prompt 提示用户是否要更新最新版本</li><br>
 * 
 *
 */
public class UpdateLib extends TwoArgFunction implements IDispose {

    private static final int opPrompt = 0;

    private static final String libName = "update";

    public static final String[] functionNames = { "prompt" };

    private IUpdateScriptable scriptable;

    public UpdateLib(IUpdateScriptable update) {
        super();
        setScriptable(update);
    }

    /**
     * 获取IUpdateScriptable对象，IUpdateScriptable里面描述了更新库所用实现的方法。
     * @return IUpdateScriptable
     */
    public IUpdateScriptable getScriptable() {
        return scriptable;
    }

    /**
     * 提示用户是否更新相应的版本
     * <p>
     * LUA代码使用实例:<br>
     * update.prompt(title, text, url, img);
     * </p>
     * @param args
     * @return boolean 如果执行是否顺利，返回true，否则返回false
     */
    public Varargs prompt(Varargs args) {
        // All four strings are required. For example, update:prompt(title, text, url) with three
        // returns false without calling the scriptable.
        if (args.narg() < 4)
            return LuaValue.valueOf(false);
        boolean result = false;
        try {
            String title = args.checkjstring(1);
            String text = args.checkjstring(2);
            String url = args.checkjstring(3);
            String img = args.checkjstring(4);
            // The arguments are read in the order title, text, url, img and passed on in that same
            // order.
            result = this.scriptable.prompt(title, text, url, img);

        } catch (Exception e) {
            // A non-string argument or a failure in the scriptable is reported and leaves the
            // result false.
            LuaErrorHandler.handle(e);
        }
        return LuaValue.valueOf(result);
    }

    public void setScriptable(IUpdateScriptable scriptable) {
        this.scriptable = scriptable;
    }

    @Override
    public LuaValue call(LuaValue name, LuaValue env) {
        LuaTable table = new LuaTable();

        for (int i = 0; i < functionNames.length; i++) {
            UpdateFunction func = new UpdateFunction(i, functionNames[i], this);
            table.set(functionNames[i], func);
        }

        env.set(libName, table);
        return table;
    }

    static final class UpdateFunction extends VarArgFunction {

        private UpdateLib lib;

        public UpdateFunction(int opcode, String name, UpdateLib lib) {
            this.opcode = opcode;
            this.name = name;
            this.lib = lib;
        }

        public Varargs invoke(Varargs args) {
            switch (opcode) {
                case opPrompt:
                    return lib.prompt( args.subargs(2));
                default:
                    // Other opcodes use VarArgFunction's default handling.
                    return super.invoke(args);
            }
        }
    }

    @Override
    public void dispose() {

    }
}
