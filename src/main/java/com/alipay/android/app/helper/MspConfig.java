package com.alipay.android.app.helper;

import android.os.Build;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.tid.TidInfo;

/**
 * Read access to the SDK's settings.
 */
public class MspConfig {

    private static MspConfig instance = new MspConfig();

    public static MspConfig getInstance() {
        return instance;
    }

    /**
     * Guides shown are remembered for the process only, not in preferences.
     */
    public boolean isGuideInMemory() {
        return false;
    }

    public boolean isDebug() {
        return GlobalConstant.DEBUG;
    }

    /**
     * Traffic figures are logged in debug builds.
     */
    public boolean isTrafficLogEnabled() {
        return GlobalConstant.DEBUG;
    }

    /**
     * SDK version, system, device and the client key of this installation.
     */
    public String getUserAgent(TidInfo info) {
        return "Msp/" + GlobalConstant.SDK_VERSION + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + "; " + info.getKey() + ")";
    }
}
