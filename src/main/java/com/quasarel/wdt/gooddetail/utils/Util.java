package com.quasarel.wdt.gooddetail.utils;

/**
 * The app's stored values and small conversions, as com.wowotuan.appfactory's Util keeps them.
 */
public class Util extends com.wowotuan.appfactory.utility.Util {
}
