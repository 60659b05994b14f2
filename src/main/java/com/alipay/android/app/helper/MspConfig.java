package com.alipay.android.app.helper;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.assist.LogBaseHelper;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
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
        // This is always false.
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
     * The folder of the SDK's log files, a folder a day.
     */
    public String getLogDir() {
        // The result is plain string concatenation, so logsDir must start with a separator. Before
        // the SDK has a context this throws.
        return GlobalContext.getInstance().getContext().getFilesDir() + LogBaseHelper.logsDir;
    }

    /**
     * The size a log file needs before it is uploaded, in bytes.
     */
    public long getLogUploadMinSize() {
        // At 1 byte, any non-empty log file qualifies.
        return 1;
    }

    /**
     * The gateway that also answers the update check.
     */
    public String getServerUrl() {
        // A null or empty gateway falls back to the default gateway.
        return TextUtils.isEmpty(GlobalConstant.gatewayUrl) ? MspAssistUtil.getDefaultDomain()
                : GlobalConstant.gatewayUrl;
    }

    /**
     * SDK version, system, device and the client key of this installation.
     */
    public String getUserAgent(TidInfo info) {
        // The form is "Msp/V (Android R; M; K)", with V the SDK version, R the release, M the
        // model and K the key.
        return "Msp/" + GlobalConstant.SDK_VERSION + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + "; " + info.getKey() + ")";
    }
}
