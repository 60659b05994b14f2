package com.alipay.android.lib.plusin.script;

/**
 * Something a window's scripts can raise events on.
 */
public interface IScriptEventable {
}
