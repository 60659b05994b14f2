/*
 * Gives Lua scripts a shared key-value store as the global table "data", and passes every
 * operation to an IDataScriptable. call builds the table with one DataFunction per name, and each
 * function carries its index in functionNames as its opcode. invoke drops the first argument,
 * which is the table in a colon call, then routes to read, write, remove or clear. read, write and
 * remove catch errors and return nil. dispose drops the store reference.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.IDataScriptable;

import java.util.HashMap;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * 
 * <p>
 * Data是对共享数据的管理接口，主要提供客户端对数据的管理，如读取、保存、删除及清除等功能。
 * 具体方法有：
 * <li>read 读取：通过指定的字段Id字符串读取保存的对应值</li>
 * <li>write 写入（含修改以及新增功能）：通过指定字符串以及对应的值
 * <li>remove 删除
 * <li>clear 清除
 * 
 */
public class DataLib extends TwoArgFunction implements IDispose {

    public static final String libName = "data";

    /**
     * The position of each name is its opcode, so this order must match opRead through opClear.
     */
    public static final String[] functionNames = { "read", "write", "remove",
            "clear" };

    private static final int opRead = 0;

    private static final int opWrite = 1;

    private static final int opRemove = 2;

    private static final int opClear = 3;

    /**
     * 数据操作的实现类
     */
    private IDataScriptable scriptable;

    public DataLib(IDataScriptable scriptable) {
        setScriptable(scriptable);
    }

    /**
     * 获取IDataScriptable对象，IDataScriptable里面描述了data库所用实现的方法。
     * @return IDataScriptable
     */
    public IDataScriptable getScriptable() {
        return scriptable;
    }

    /**
     * 通过指定的字段Id字符串读取保存的对应值
     * <p>
     * LUA代码使用实例： 传入参数参数1 字符串 key<br>
     * 返回值，读取到的值 例：data.read("data") 
     * </p>
     * @param args
     * @return Varargs 读取到的值
     */
    public Varargs read(Varargs args) {
        if (args.narg() < 1)
            return NIL;

        LuaValue result = NIL;
        try {
            // A key that Lua cannot coerce to a string raises LuaError here, so the call returns
            // nil.
            String key = args.checkjstring(1);
            result = (LuaValue) getScriptable().getValue(
                    key, NIL);
        } catch (LuaError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setScriptable(IDataScriptable scriptable) {
        this.scriptable = scriptable;
    }


    /**
     * 通过指定字符串以及对应的值，写入（含修改以及新增功能）
     * 
     * <p>
     * LUA代码使用实例： 传入参数<br>
     * 参数1 字符串 key<br>
     * 参数2 Value<br>
     * 例： data.write("dval", data)
     * </p>
     * 
     * @param args
     * @return LuaValue 写入操作的返回值
     */
    public Varargs write(Varargs args) {
        if (args.narg() < 2)
            return NIL;

        LuaValue result = NIL;
        try {
            String key = args.checkjstring(1);
            // The value is passed on as any Lua value, with no type check.
            LuaValue val = args.arg(2);
            result = (LuaValue) getScriptable().setValue(
                    key, val, NIL);

        } catch (LuaError e) {
            // Unlike read, a failed argument check here goes to LuaErrorHandler rather than only
            // being printed.
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过指定的字段Id字符串刪除保存的对应值
     * <p>
     * LUA代码使用实例： 传入参数参数1 字符串 key<br>
     * 例：data.remove("data") 
     * </p>
     * 
     * @param args
     * @return Varargs 删除操作的返回值
     */
    public Varargs remove(Varargs args) {
        if (args.narg() < 1)
            return NIL;

        LuaValue result = NIL;
        try {
            String key = args.checkjstring(1);
            result = (LuaValue) getScriptable().removeValue(
                    key, NIL);
        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public LuaValue call(LuaValue modname, LuaValue env) {
        LuaTable table = new LuaTable();
        for (int i = 0; i < functionNames.length; i++) {
            DataFunction func = new DataFunction(i, functionNames[i], this);
            table.set(functionNames[i], func);
        }
        env.set(libName, table);
        return table;
    }

    /**
     * 清除共享数据，返回实现类给出的所有值
     * 
     * <p>
     * LUA代码使用实例：<br>
     * data.clear();
     * </p>
     */
    public Varargs clear(Varargs args) {
        // This call is not wrapped in a try, so a failure in takeAll reaches the Lua caller.
        HashMap<String, LuaValue> result = getScriptable().takeAll();
        // A null or empty map gives no values at all (NONE), not nil.
        if (result == null || result.size() == 0) {
            return NONE;
        }
        // Only the values are returned, as multiple results in the map's iteration order, and the
        // keys are dropped. For example, a map with two entries gives two return values.
        LuaValue[] vals = result.values().toArray(new LuaValue[] {});
        return varargsOf(vals);
    }

    /**
     * Dispatches by opcode. args.subargs(2) skips the table passed in a data:read(...) call, so a
     * call with a dot would lose its first real argument.
     */
    static final class DataFunction extends VarArgFunction {

        private DataLib lib;

        public DataFunction(int opcode, String name, DataLib lib) {
            this.opcode = opcode;
            this.name = name;
            this.lib = lib;
        }

        public Varargs invoke(Varargs args) {
            switch (opcode) {
                case opRead:
                    return lib.read(args.subargs(2));
                case opWrite:
                    return lib.write(args.subargs(2));
                case opClear:
                    return lib.clear(args.subargs(2));
                case opRemove:
                    return lib.remove(args.subargs(2));
                default:
                    return super.invoke(args);
            }
        }
    }

    @Override
    public void dispose() {
        // After this, getScriptable returns null.
        this.scriptable = null;
    }
}
