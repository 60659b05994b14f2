/*
 * Gives Lua scripts the global "phone" for sending a text message and dialling a number through an
 * IPhoneScriptable. call registers a PhoneFunction for each name. invoke drops the leading
 * argument, then maps opcode 0 to msg and opcode 1 to dial. Both methods return nil whatever
 * happens, and errors are only printed.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.scriptable.IPhoneScriptable;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * 
 * <p>
 * Phone是对手机电话的管理接口，主要提供手机短信以及电话的一系列的管理，如拨打电话，发送短信等操作。<br>
 * 具体方法有：<br>
 * <li>msg 发送短信</li> <li>call 拨打电话</li><br>
 * </p>
 * 
 *
 */
public class PhoneLib extends TwoArgFunction implements IDispose {

    public static final String libName = "phone";

    /**
     * The index order gives the opcodes, so "call" at index 1 is routed to dial.
     */
    public static final String[] functionNames = { "msg", "call" };

    private static final int opMsg = 0;
    private static final int opCall = 1;

    private IPhoneScriptable scriptable;

    public PhoneLib(IPhoneScriptable phone) {
        super();
        this.scriptable = phone;
    }

    /**
     * 发送短信
     * <p>
     * LUA代码使用实例：传入参数<br>
     * 参数1 目标手机号码<br>
     * 参数2 发送内容<br>
     * 返回值：NIL<br>
     * 例：phone.msg(number,"helloworld");
     * </p>
     * @param args
     * @return LuaValue
     */
    public Varargs msg(Varargs args) {
        // Both a number and a message are needed. With fewer arguments nothing is sent.
        if (args.narg() < 2)
            return NIL;
        try {
            String to = args.checkjstring(1);
            // A Lua number is also accepted for either field, because checkjstring converts it to
            // a string.
            String content = args.checkjstring(2);
            this.scriptable.sendSms(to, content);

        } catch (LuaError e) {
            // Argument errors are only printed here, not passed to LuaErrorHandler, and the script
            // still gets nil.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NIL;
    }

    /**
     * 拨打电话
     * <p>
     * LUA代码使用实例：传入参数1 目标手机号码<br>
     * 返回值：NIL<br>
     * 例：phone.call(number);
     * </p>
     * @param args
     * @return LuaValue
     */
    public Varargs dial(Varargs args) {
        // Without a number nothing is dialled.
        if (args.narg() < 1)
            return NIL;
        try {
            String to = args.checkjstring(1);
            this.scriptable.dial(to);

        } catch (LuaError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NIL;
    }

    @Override
    public LuaValue call(LuaValue name, LuaValue env) {
        LuaTable table = new LuaTable();
        for (int i = 0; i < functionNames.length; i++) {
            PhoneFunction func = new PhoneFunction(i, functionNames[i], this);
            table.set(functionNames[i], func);
        }
        // The table is stored under "phone" and also returned to whoever loads the library.
        env.set(libName, table);
        return table;
    }

    static final class PhoneFunction extends VarArgFunction {

        private PhoneLib lib;

        public PhoneFunction(int opcode, String name, PhoneLib lib) {
            this.opcode = opcode;
            this.name = name;
            this.lib = lib;
        }

        public Varargs invoke(Varargs args) {
            switch (opcode) {
                case opMsg:
                    return lib.msg(args.subargs(2));
                case opCall:
                    // The opcode for "call" goes to dial. Going to call would instead run the
                    // library loader.
                    return lib.dial(args.subargs(2));
                default:
                    return super.invoke(args);
            }
        }
    }

    @Override
    public void dispose() {

    }
}
