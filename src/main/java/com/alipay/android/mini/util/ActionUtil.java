package com.alipay.android.mini.util;

import android.text.TextUtils;

import com.alipay.android.mini.window.MiniUpdateManager;

/**
 * Reads an action's "params" text.
 */
public class ActionUtil {

    /**
     * The comma-separated parameters, e.g. "name,text" gives {"name", "text"}; none gives an
     * empty array.
     */
    public static String[] splitParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return new String[0];
        }
        // Empty pieces in the middle stay: "a,,b" gives {"a", "", "b"}. String.split drops
        // trailing empty pieces.
        String[] values = params.split(",");
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return values;
    }

    /**
     * An update of the SDK that a window asks for: the self-update asks the gateway for it and
     * offers it.
     */
    public static void handleUpdate(String params) {
        MiniUpdateManager.getInstance().checkUpdate();
    }
}
