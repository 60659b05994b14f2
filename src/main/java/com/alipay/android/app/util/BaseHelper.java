package com.alipay.android.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class BaseHelper {

    /**
     * The host app's version name, or "" when the package can't be read.
     */
    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
