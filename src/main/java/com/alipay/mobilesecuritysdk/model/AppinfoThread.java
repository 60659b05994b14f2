/*
 * Runs on its own thread to look up one package and log a single line about it. The line gives its
 * name and version name, or its name and "removed" when the package manager does not know it.
 */
package com.alipay.mobilesecuritysdk.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alipay.mobilesecuritysdk.deviceID.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes an app that was installed or removed: its package, with the version it now has.
 */
public class AppinfoThread extends Thread {
    private final Context context;
    private final String packageName;

    public AppinfoThread(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        List<String> info = new ArrayList<String>();
        try {
            // Flag 0 asks only for the basic package info, which includes versionName.
            PackageInfo pkg = context.getPackageManager().getPackageInfo(packageName, 0);
            info.add(packageName + " " + pkg.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            info.add(packageName + " removed");
        }
        LOG.logMessage(info);
    }
}
