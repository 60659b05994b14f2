package com.alipay.android.app.assist;

import android.content.Context;
import android.net.Uri;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class MspAssistUtil {

    /**
     * The gateway used while none is set: a payment gateway on this machine.
     */
    private static final String DEFAULT_GATEWAY = "http://localhost:8091/gateway.do";

    private static boolean mdapLogEnabled;

    public static Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    public static String getDefaultDomain() {
        return DEFAULT_GATEWAY;
    }

    public static void setGatewayDomain(String domain) {
        GlobalConstant.gatewayUrl = domain;
    }

    /**
     * The address the url's host resolves to, or null when it doesn't resolve.
     */
    public static String getHostIp(String url) {
        String host = Uri.parse(url).getHost();
        try {
            return host == null ? null : InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The gateway switches the client's usage log on or off with each answer.
     */
    public static void setMdapLogEnabled(boolean enabled) {
        mdapLogEnabled = enabled;
    }

    /**
     * Adds the client's state to a first request: whether its usage log is on.
     */
    public static void fillParams(JSONObject root) throws JSONException {
        root.put("mdap_log", mdapLogEnabled);
    }
}
