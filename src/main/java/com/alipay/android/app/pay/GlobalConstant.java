package com.alipay.android.app.pay;

/**
 * The SDK's settings.
 */
public class GlobalConstant {

    /**
     * Gates LogUtils' debug and info lines only; error lines and exceptions are written whether or
     * not this is on.
     */
    public static boolean DEBUG = false;

    /**
     * The RSA public key (X.509, Base64) a password is sent under; the gateway holds its private
     * key.
     */
    public static String passwordKey = "MIGfMA0GCSmZXKf5BZVWQRGFW3NFQFSDqVZLpPZ+AeKI4VAIbI4BHIGxuym9dRZ6gaKNrAkOVnpf+Lr4zV5ian0mFRapEZA78UIxFnD0lagm7z31Ly3eHw01AjPNfRw9P/0eE+lHWACL3Aayi3U6AxV73ddKUPnxQB6RckXiCdxF6+6ll7PCIaWeLeKvnAICf1DqPCeDJ8JedWqshSUSJAEP";

    /**
     * "true": a biz's data is dropped when its payment window is destroyed.
     */
    public static String RELEASE_BIZ_DATA = "true";

    /**
     * Goes first in GlobalContext.getStatisticInfo. RequestConfig.getApiVersion returns the same
     * text as its own literal, so it does not follow a change here.
     */
    public static final String SDK_VERSION = "4.0.3";

    public static final String BUILD_ID = "1";

    /**
     * The gateway the SDK talks to. Empty until set; then the default domain is used
     * (MspAssistUtil.getDefaultDomain).
     */
    public static String gatewayUrl = "";

    /**
     * Where the SDK's log files are uploaded: the gateway's log service. Empty until set.
     */
    public static String logUploadUrl = "";

    /**
     * A gateway address whose host stands in when a request address can't be parsed.
     */
    public static String safeUrl = "";

    /**
     * The Triple-DES key of the request and response data, shared with the gateway.
     */
    public static String requestKey = "wdt.msp.gateway.key.2401";

    /**
     * The channel the SDK ships through. On "alios" an update downloads at once over Wi-Fi and
     * installs without asking.
     */
    public static String channel = "";

    /**
     * The host app's package, set when the SDK starts.
     */
    public static String packageName = "";
}
