package com.alipay.android.app.refact.logic.request;

import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.pay.GlobalConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How one cashier request is built and read: the gateway api, the action asked for, the session
 * and whether data is compressed and encrypted.
 */
public class RequestConfig {

    /**
     * Defaults for the cashier's first window. The constructor replaces them with the action's
     * type and method.
     */
    private String type = "cashier";

    private String method = "main";

    private boolean useLocalCache;

    private String requestExtra;

    private boolean gzip = true;

    private String session;

    private String clientKey;

    /**
     * publicReqMsg is the action a window asks for, as {"type":…,"method":…}; empty for the
     * cashier's first window.
     */
    public RequestConfig(String publicReqMsg) {
        if (!TextUtils.isEmpty(publicReqMsg)) {
            try {
                JSONObject msg = new JSONObject(publicReqMsg);
                // An absent key keeps the default; a present one replaces it, even when empty.
                type = msg.optString("type", type);
                method = msg.optString("method", method);
            } catch (JSONException e) {
                // not an action: the first window's defaults stay
            }
        }
    }

    /**
     * May be empty. Only getRetryUrl falls back to the default domain.
     */
    public String getUrl() {
        return GlobalConstant.gatewayUrl;
    }

    /**
     * The configured gateway itself, for when its cached address fails.
     */
    public String getRetryUrl() {
        return TextUtils.isEmpty(GlobalConstant.gatewayUrl) ? MspAssistUtil.getDefaultDomain()
                : GlobalConstant.gatewayUrl;
    }

    public String getRequestType() {
        return "POST";
    }

    public boolean isCheckResultCode() {
        return true;
    }

    public String getNamespace() {
        return "com.alipay.mobilecashier";
    }

    public String getApiName() {
        return "com.alipay.quickpay";
    }

    public String getApiVersion() {
        // Its own literal, not GlobalConstant.SDK_VERSION, so the two can differ.
        return "4.0.3";
    }

    /**
     * The form field the envelope is sent in; empty sends the envelope as the whole body.
     */
    public String getParamName() {
        return "";
    }

    public boolean needEncrypt() {
        return true;
    }

    public String getEncryptKey() {
        return GlobalConstant.requestKey;
    }

    public String getType() {
        return type;
    }

    public String getMethod() {
        return method;
    }

    public boolean isUseLocalCache() {
        return useLocalCache;
    }

    /**
     * Off by default; only this setter turns it on.
     */
    public void setUseLocalCache(boolean useLocalCache) {
        this.useLocalCache = useLocalCache;
    }

    public String getRequestExtra() {
        return requestExtra;
    }

    public void setRequestExtra(String requestExtra) {
        this.requestExtra = requestExtra;
    }

    public boolean isGzip() {
        return gzip;
    }

    /**
     * True by default, so a request is gzipped unless it is turned off here.
     */
    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * The new client key of a first request, stored with the tid that the gateway's answer brings.
     */
    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }
}
