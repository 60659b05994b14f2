package com.alipay.android.lib.plusin.script;

import com.alipay.android.app.sys.IDispose;

/**
 * 脚本执行器接口
 * 
 */
public interface IScriptExcutor extends IDispose {

    /**
     * 设置脚本事件触发器
     * 
     * @param eventable
     */
    public void setEventable(IScriptEventable eventable);

    /**
     * 执行一串脚本代码
     * 
     * @param script
     */
    public void runScript(String script);

    /**
     * 执行脚本函数
     * 
     * @param function
     *            脚本函数路径，可以是全局函数，如：test()，也可以是局部函数，如：test.test()，也可以是多重局部函数，如：test1.test2.test()
     * @param param
     *            函数参数，可能是一个原始类型，如：function test(value);也可能不是原始类型，如：function test(table),并且还可能有多个数据参数，如：function
     *            test(value1, value2)。这就取决于function是如何组装的。也可能没有参数，args为空。
     */
    public void callFunction(String function, String param, Object[] args);

}
