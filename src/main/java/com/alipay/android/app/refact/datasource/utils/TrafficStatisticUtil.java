/*
 * Measures the network bytes moved between two points in time by taking snapshots of Android
 * TrafficStats counters. A start call and an end call each fill a shared pair of static fields,
 * either device-wide or for this app's uid, and the getters subtract start from end. The calls
 * must come in order, start then end, and a total start should be paired with a total end. Mixing
 * kinds, or reading before an end is recorded, gives meaningless deltas.
 */
package com.alipay.android.app.refact.datasource.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

import com.alipay.android.app.pay.GlobalConstant;

import java.util.List;

public class TrafficStatisticUtil {

    /**
     * All four fields are shared by the total and uid variants; each record call overwrites the
     * previous snapshot.
     */
    private static long startTxBytes = 0;
    private static long startRxBytes = 0;
    private static long endTxBytes = 0;
    private static long endRxBytes = 0;

    public static void recordTotalStart(){
        startRxBytes = TrafficStats.getTotalRxBytes();
        startTxBytes = TrafficStats.getTotalTxBytes();
    }

    public static void recordUidStart(Context context){
        int uid = getUid(context);
        startRxBytes = TrafficStats.getUidRxBytes(uid);
        startTxBytes = TrafficStats.getUidTxBytes(uid);
    }

    public static void recordTotalEnd(){
        endRxBytes =TrafficStats.getTotalRxBytes();
        endTxBytes = TrafficStats.getTotalTxBytes();
    }

    public static void recordUidEnd(Context context){
        int uid = getUid(context);
        endRxBytes = TrafficStats.getUidRxBytes(uid);
        endTxBytes = TrafficStats.getUidTxBytes(uid);
    }

    /**
     * Scans every installed application for GlobalConstant.packageName; if none matches, 0 is
     * returned and the uid-based counters are read for uid 0.
     */
    private static int getUid(Context context){
        int uid = 0;
        // 获得applications列表
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        // 遍历获得uid
        for (ApplicationInfo appInfo : apps) {
            if (GlobalConstant.packageName.equals(appInfo.packageName)) {
                uid = appInfo.uid;
                break;
            }
        }
        return uid;
    }

    public static long getTotalTraffic(){
        // Example: rx 100 to 300 and tx 50 to 80 give 200 + 30 = 230. TrafficStats returns
        // UNSUPPORTED (-1) on devices without counters, which then enters the sums.
        return (endRxBytes - startRxBytes) + (endTxBytes - startTxBytes);
    }

    public static long getTxDelta(){
        return endTxBytes - startTxBytes;
    }

    public static long getRxDelta(){
        return endRxBytes - startRxBytes;
    }

}
