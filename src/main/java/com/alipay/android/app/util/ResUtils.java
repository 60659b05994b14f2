/*
 * Looks up resource ids by name and type in the host app's package at run time, so the SDK's
 * resources resolve in the app that bundles them. Each public getter passes a fixed type to
 * getResId, and pairs such as getLayout and getLayoutId return the same id.
 */
package com.alipay.android.app.util;

import android.content.Context;

import com.alipay.android.app.sys.GlobalContext;

/**
 * Resource ids of the SDK by name.
 */
public class ResUtils {

    public static int getLayoutId(String name) {
        return getResId(name, "layout");
    }

    public static int getLayout(String name) {
        return getLayoutId(name);
    }

    public static int getId(String name) {
        return getResId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getResId(name, "drawable");
    }

    public static int getDrawable(String name) {
        return getDrawableId(name);
    }

    public static int getStringId(String name) {
        return getResId(name, "string");
    }

    public static int getString(String name) {
        return getStringId(name);
    }

    public static int getColorId(String name) {
        return getResId(name, "color");
    }

    public static int getDimenId(String name) {
        return getResId(name, "dimen");
    }

    public static int getAnimId(String name) {
        return getResId(name, "anim");
    }

    public static int getXmlId(String name) {
        return getResId(name, "xml");
    }

    public static int getRawId(String name) {
        return getResId(name, "raw");
    }

    private static int getResId(String name, String type) {
        Context ctx = GlobalContext.getInstance().getContext();
        // getIdentifier returns 0 when no resource of that name and type exists; ctx is null until
        // GlobalContext.init has run.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
