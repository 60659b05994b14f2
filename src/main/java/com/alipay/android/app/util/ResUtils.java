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

    public static int getId(String name) {
        return getResId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getResId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getResId(name, "drawable");
    }

    public static int getStringId(String name) {
        return getResId(name, "string");
    }

    private static int getResId(String name, String type) {
        Context ctx = GlobalContext.getInstance().getContext();
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
