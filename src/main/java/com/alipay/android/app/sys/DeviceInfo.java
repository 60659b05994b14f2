/*
 * Gathers device facts: the IMEI and IMSI, read once into a process-wide instance, the host app's
 * version, whether the wallet app is installed, the active network kind and the storage state. The
 * first getInstance call fixes the ids. getDesKey derives an 8-character key from the cached IMEI.
 */
package com.alipay.android.app.sys;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.alipay.android.app.util.BaseHelper;

/**
 * Device facts the SDK sends or keys its stores by.
 */
public class DeviceInfo {

    private static final String WALLET_PACKAGE = "com.eg.android.AlipayGphone";

    private static DeviceInfo instance;

    private String imei = "";

    private String imsi = "";

    /**
     * getDeviceId and getSubscriberId may return null, which the getters turn into "". A
     * SecurityException leaves each field as it was before the failing call.
     */
    private DeviceInfo(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = tm.getDeviceId();
            imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            // without READ_PHONE_STATE the ids stay empty
        }
    }

    /**
     * Synchronized so two threads can't build two instances; the ctx of later calls is unused.
     */
    public static synchronized DeviceInfo getInstance(Context ctx) {
        if (instance == null) {
            instance = new DeviceInfo(ctx);
        }
        return instance;
    }

    /**
     * The host app's version name.
     */
    public String getVersion() {
        // Needs GlobalContext.init to have set the context first.
        return BaseHelper.getVersionName(GlobalContext.getInstance().getContext());
    }

    public String getImei() {
        return imei == null ? "" : imei;
    }

    public String getImsi() {
        return imsi == null ? "" : imsi;
    }

    /**
     * Whether the wallet app is installed on this device.
     */
    public static boolean hasAlipay(Context ctx) {
        try {
            ctx.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The DES key of values the SDK kept in preferences: the device id, padded to 8 characters.
     */
    public static String getDesKey(Context ctx) {
        // Eight zeros are appended before cutting to 8 characters. An id shorter than 8 is padded
        // with zeros, and a 15-digit id keeps its first 8 digits.
        return (getInstance(ctx).getImei() + "00000000").substring(0, 8);
    }

    public static NetConnectionType getNetConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) GlobalContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as NONE. Any connected type other
        // than Wi-Fi counts as MOBILE.
        if (info == null || !info.isConnected()) {
            return NetConnectionType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetConnectionType.WIFI : NetConnectionType.MOBILE;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
