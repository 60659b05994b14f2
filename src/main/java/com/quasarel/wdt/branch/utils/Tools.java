package com.quasarel.wdt.branch.utils;

/**
 * The app's toasts, as com.wowotuan.appfactory's Tools shows them.
 */
public class Tools extends com.wowotuan.appfactory.utility.Tools {
}
