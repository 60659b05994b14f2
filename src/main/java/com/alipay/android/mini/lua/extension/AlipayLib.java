package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;

import java.util.Locale;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * 
 * <p>
 * Alipay库提供金额格式化等辅助功能。<br>
 * 具体方法有：<br>
 * <li>tomoney 将数值格式化为保留两位小数的金额字符串</li>
 */
public class AlipayLib extends TwoArgFunction implements IDispose{

    public static final String libName = "alipay";

    public static final String[] functionNames = { "tomoney"

    };

    private static final int opTomoney = 0;

    /**
     * 将数值格式化为金额格式.<br>
     * 
     * 参数说明：<br>
     * <li>参数1 数值表达式</li><br>
     * 
     * 返回参数说明：<br>
     * <li>参数1 保留两位小数的字符串，无法解析时为"0.00"</li>
     */
    public Varargs formatMoney(Varargs args) {
        // This is the default result for no argument, or for an argument that does not parse as a
        // number.
        LuaString result = LuaValue.valueOf("0.00");
        try {
            if (args.narg() >= 1) {
                // The argument goes through its string form, so both a Lua number and a numeric
                // string are accepted. For example, "12.5" becomes 12.5.
                double money = Double.valueOf(args.arg1().toString());
                // The value is rounded to two decimals. For example, 3.456 becomes "3.46". The
                // format uses Locale.US, so the decimal separator is always a dot.
                result = LuaValue.valueOf(String.format(Locale.US, "%.2f", money));
            }
        } catch (Exception e) {
            LuaErrorHandler.handle(e);
        }
        return result;
    }

    @Override
    public LuaValue call(LuaValue modname, LuaValue env) {
        LuaTable table = new LuaTable();
        for (int i = 0; i < functionNames.length; i++) {
            AlipayFunction func = new AlipayFunction(i, functionNames[i], this);
            table.set(functionNames[i], func);
        }
        // The table is also published in the environment under libName, so scripts can reach it as
        // alipay.tomoney.
        env.set(libName, table);
        return table;
    }

    static final class AlipayFunction extends VarArgFunction {

        private AlipayLib lib;

        public AlipayFunction(int opcode, String name, AlipayLib lib) {
            // Each opcode must match the index of the name in functionNames, because invoke
            // dispatches on the opcode.
            this.opcode = opcode;
            this.name = name;
            this.lib = lib;
        }

        public Varargs invoke(Varargs args) {
            switch (opcode) {
                case opTomoney:
                    // subargs(2) drops the first argument, the table of a call written with a colon
                    // (alipay:tomoney); a call with a dot would lose its first real argument.
                    return lib.formatMoney(args.subargs(2));
                default:
                    return super.invoke(args);
            }
        }
    }

    @Override
    public void dispose() {

    }
}
