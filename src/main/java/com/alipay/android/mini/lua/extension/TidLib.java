/*
 * Lets Lua scripts read and change the request parameters through an ITidScriptable, under the
 * global "tid". call registers a TidFunction for each name. invoke drops the leading table
 * argument and routes opcode 0 to update and opcode 1 to get. update reports success as a boolean,
 * and get returns the scriptable's value as a Lua string.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.ITidScriptable;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * 
 * <p>
 * Tid是对窗口的请求参数的管理接口，主要提供客户端对参数进行动态修改以及读取的相关功能。<br>
 * 具体方法有： <li>update 修改相应的请求参数</li> <li>get 访问相应的请求参数</li><br>
 * </p>
 * 
 *
 */
public class TidLib extends TwoArgFunction implements IDispose {

    public static final String libName = "tid";

    public static final String[] functionNames = { "update", "get" };

    private static final int opUpdate = 0;
    private static final int opGet = 1;

    private ITidScriptable scriptable;

    /**
     * The constructor goes through setScriptable, the same setter that can later replace the
     * implementation.
     */
    public TidLib(ITidScriptable tid) {
        setScriptable(tid);
    }

    /**
     * 获取ITidScriptable对象，ITidScriptable里面描述了tid库所用实现的方法。
     * @return ITidScriptable
     */
    public ITidScriptable getScriptable() {
        return scriptable;
    }

    /**
     * 修改当前跨页提交参数
     * <p>
     * LUA代码使用实例： 传入参数<br>
     * 参数1 给定的key<br>
     * 参数2 给定的值<br>
     * 返回值：布尔值，是否执行成功<br>
     * 例：tid.update("key" ,"val");
     * </p>
     * @param args
     * @return LuaValue 布尔值。
     */
    public Varargs update(Varargs args) {
        // A missing key or value gives false without calling the scriptable.
        if (args.narg() < 2)
            return LuaValue.valueOf(false);
        boolean result = false;
        // Any failure, including a non-string argument, goes to LuaErrorHandler and leaves the
        // result false.
        try {
            String key = args.checkjstring(1);
            String value = args.checkjstring(2);
            result = this.scriptable.update(key, value);

        } catch (Exception e) {
            LuaErrorHandler.handle(e);
        }
        return LuaValue.valueOf(result);
    }


    public void setScriptable(ITidScriptable scriptable) {
        this.scriptable = scriptable;
    }

    /**
     * 获取当前跨页提交参数
     * <p>
     * LUA代码使用实例： 例：tid.get()
     * </p>
     * @param args
     * @return LuaValue Json字符串
     */
    public Varargs get(Varargs args) {
        // Takes no arguments. Nothing is caught here, so an exception from the scriptable reaches
        // the Lua call.
        return LuaValue.valueOf(scriptable.get());
    }


    @Override
    public LuaValue call(LuaValue name, LuaValue env) {
        LuaTable table = new LuaTable();

        for (int i = 0; i < functionNames.length; i++) {
            TidFunction func = new TidFunction(i, functionNames[i], this);
            table.set(functionNames[i], func);
        }

        env.set(libName, table);
        return table;
    }

    static final class TidFunction extends VarArgFunction {

        private TidLib lib;

        public TidFunction(int opcode, String name, TidLib lib) {
            this.opcode = opcode;
            this.name = name;
            this.lib = lib;
        }

        public Varargs invoke(Varargs args) {
            switch (opcode) {
                case opUpdate:
                    // subargs(2) removes the first argument, the table of tid:update, so scripts
                    // call with a colon.
                    return lib.update( args.subargs(2));
                case opGet:
                    return lib.get( args.subargs(2));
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
