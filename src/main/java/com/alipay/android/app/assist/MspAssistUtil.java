package com.alipay.android.app.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;
import com.alipay.android.mini.widget.CustomToast;
import com.alipay.android.mini.window.IUIForm;

import java.net.InetAddress;

import fingerprint.FingerprintService;

import org.json.JSONException;
import org.json.JSONObject;

public class MspAssistUtil {

    /**
     * The gateway used while none is set: a payment gateway on this machine.
     */
    private static final String DEFAULT_GATEWAY = "http://localhost:8091/gateway.do";

    private static boolean mdapLogEnabled;

    /**
     * Starts the app of package packageName, when it is installed.
     */
    public static void startApp(Context context, String packageName) {
        // This is null when the package isn't installed or has no launcher activity. Nothing
        // starts then.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Starting an activity from a Context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Pays with the fingerprint, which the device's fingerprint service checks. Where it has no
     * fingerprint set up for paying, that is said; the form shows again.
     */
    public static void scanFinger(Object view, Activity activity, IUIForm form) {
        // The toast shows only when nothing is set up. The form is made visible again either way.
        if (!FingerprintService.isSetUp(activity)) {
            CustomToast.showToast(activity,
                    activity.getString(ResUtils.getStringId("mini_fp_no_open_pay")));
        }
        UIPropUtil.setVisibility(activity, View.VISIBLE, form);
    }

    public static Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    public static String getDefaultDomain() {
        // This is always the default, whatever setGatewayDomain set. MspConfig.getServerUrl falls
        // back to it when the gateway is null or empty.
        return DEFAULT_GATEWAY;
    }

    public static void setGatewayDomain(String domain) {
        // This is process-wide for every later request. A null or empty domain makes getServerUrl
        // use the default.
        GlobalConstant.gatewayUrl = domain;
    }

    /**
     * The address the url's host resolves to, or null when it doesn't resolve.
     */
    public static String getHostIp(String url) {
        // A url without a host, such as a relative one, gives a null host and so null.
        String host = Uri.parse(url).getHost();
        try {
            // The name lookup may block on the network. Any failure, an unknown host included,
            // gives null.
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
        // This is false until the gateway has switched the log on through setMdapLogEnabled.
        root.put("mdap_log", mdapLogEnabled);
    }
}
