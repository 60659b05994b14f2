package com.alipay.android.app.util;

import android.content.Context;

import com.alipay.android.app.sys.GlobalContext;

/**
 * Resource ids of the SDK by name.
 */
public class ResUtils {

    public static int getRawId(String name) {
        return getResId(name, "raw");
    }

    private static int getResId(String name, String type) {
        Context ctx = GlobalContext.getInstance().getContext();
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
