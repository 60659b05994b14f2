/*
 * Lets Lua scripts start GET and POST requests through an INetScriptable. Results come back
 * through a Lua callback rather than as a return value. call registers a NetFunction for each name
 * under the global "net". Each function's invoke drops the leading table argument and dispatches
 * by opcode to get or post. Both calls return no values, and a wrong argument type or a failure in
 * the scriptable goes to LuaErrorHandler.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.INetScriptable;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * <p>
 * Net是对网络请求接口，主要提供客户端对网络的请求，如POST以及GET请求等功能。<br>
 * 具体方法有： <li>get GET请求</li> <li>post POST请求</li> 最终的网络请求结果，都会通过function回调方法返回<br>
 */
public class NetLib extends TwoArgFunction implements IDispose {

    private static final int opGet = 0;
    private static final int opPost = 1;

    private static final String libName = "net";

    /**
     * The array order gives the opcodes: index 0 is get and 1 is post, matching opGet and opPost.
     */
    public static final String[] functionNames = { "get", "post" };

    private INetScriptable scriptable;

    public NetLib(INetScriptable net) {
        super();
        this.scriptable = net;
    }

    /**
     * 获取INetScriptable对象，INetScriptable里面描述了net库所用实现的方法。
     * @return INetScriptable
     */
    public INetScriptable getScriptable() {
        return scriptable;
    }


    /**
     * GET请求
     * 
     * <p>
     * LUA代码使用实例： 传入参数<br>
     * 参数1 url 字符串 url<br>
     * 参数2 function 类型，REQUEST结果通过该回调返回<br>
     * 返回值：无<br>
     * example:net:get(url,function(result){//处理result});
     * </p>
     */
    public Varargs get(Varargs args) {

        // With fewer than two arguments no request is made, because the callback is required.
        if (args.narg() < 2)
            return NONE;

        try {

            String url = args.checkjstring(1);

            // checkfunction throws for a non-function, so in that case the scriptable is never
            // called.
            LuaFunction function = args.checkfunction(2);

            this.scriptable.get(url, function);
        } catch (Exception e) {
            LuaErrorHandler.handle(e);
        }

        return NONE;
    }

    public void setScriptable(INetScriptable scriptable) {
        this.scriptable = scriptable;
    }

    /**
     * POST请求
     * <p>
     * LUA代码使用实例： 传入参数<br>
     * 参数1 url 字符串 url<br>
     * 参数2 post json 字符<br>
     * 参数3 function 类型，REQUEST结果通过该回调返回<br>
     * 返回值：无<br>
     * example:net:post(url,Data.val,function(result){ //处理result
     * });
     * </p>
     * 
     * @param args
     */
    public Varargs post(Varargs args) {
        // POST needs a url, a body and a callback. For example, net:post(url, "{}", f) arrives
        // here as three arguments once the table is dropped.
        if (args.narg() < 3)
            return NONE;
        try {

            String url = args.checkjstring(1);
            // The body is passed on as a string, with no check that it holds JSON.
            String json = args.checkjstring(2);

            LuaFunction function = args.checkfunction(3);

            this.scriptable.post(url, json, function);

        } catch (Exception e) {
            LuaErrorHandler.handle(e);
        }
        return NONE;
    }

    @Override
    public LuaValue call(LuaValue name, LuaValue env) {

        LuaTable table = new LuaTable();
        for (int i = 0; i < functionNames.length; i++) {
            NetFunction func = new NetFunction(i, functionNames[i], this);
            table.set(functionNames[i], func);
        }

        env.set(libName, table);
        return table;
    }

    static final class NetFunction extends VarArgFunction {

        private NetLib lib;

        public NetFunction(int opcode, String name, NetLib lib) {
            this.opcode = opcode;
            this.name = name;
            this.lib = lib;
        }

        public Varargs invoke(Varargs args) {
            switch (opcode) {
                case opGet:
                    // subargs(2) removes the first argument, the table of net:get(...), so scripts
                    // call with a colon.
                    return lib.get( args.subargs(2));
                case opPost:
                    return lib.post( args.subargs(2));
                default:
                    // Other opcodes fall back to VarArgFunction's default handling.
                    return super.invoke(args);
            }
        }
    }

    @Override
    public void dispose() {

    }
}
