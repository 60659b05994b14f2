/*
 * Static helpers for storage, memory and package checks. They report free space on external and
 * data storage and available RAM in kilobytes, format sizes, check APK files and URIs, and install
 * an APK through the pm command. The space getters return ERROR when StatFs fails, and the
 * external one returns UNAVAILABLE when storage is not writable.
 */
package com.alipay.android.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.alipay.android.app.sys.DeviceInfo;

import java.io.File;

public class FileUtils {
	/**
	 * Negative sentinels returned by the size getters in place of a size.
	 */
	public static int UNAVAILABLE = -1;
	public static int ERROR = -2;

	public static long getExternalAvailableSize() {
		long availableSize = ERROR;
		try {
			if (isStorageReady(true))
			{
				String sdcard = Environment.getExternalStorageDirectory().toString();
				StatFs stat = new StatFs(sdcard);
				// Free blocks times block size in bytes over 1024 gives kilobytes; the float
				// product avoids int overflow, e.g. 2,000,000 blocks of 4096 bytes is
				// 8,192,000,000 bytes, 8,000,000 KB.
				availableSize = (long) (stat.getAvailableBlocks() * (float) stat.getBlockSize() / 1024f);
			} else
				availableSize = UNAVAILABLE;
		} catch (Exception e) {
		}
		return availableSize;
	}

	public static long getAvailableMemory(Context ctx) {
		if (ctx == null)
			return -1;

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null)
			return -1;

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, so this is kilobytes; -1 means no context or no activity manager.
		return mi.availMem / 1024;
	}
	
	/**
	 * Whole units rounded down: 1023 gives 1023B, 1536 gives 1KB, 5,242,880 gives 5MB; zero and
	 * negatives give 0.
	 */
	public static String formatSize(long fSize){
    	if (fSize <= 0)
    		return "0";
    	
    	if (fSize < (1024)) 
    		return String.valueOf(fSize) + "B";
    	
    	if (fSize/(1024) < (1024))
    		return String.valueOf(fSize/(1024)) + "KB";
        return String.valueOf(fSize/(1024)/(1024)) +  "MB";
    }
	
	public static boolean isInvalidApk(Context aContext, String filePath){
		PackageInfo packageInfo;
		try {
			packageInfo = aContext.getPackageManager().getPackageArchiveInfo(filePath, 0);
			return packageInfo == null || packageInfo.applicationInfo == null;
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		return true;
	}
	
	public static boolean isLocalUri(Uri uri){
		String path = uri.toString();		
		return (path != null && (path.startsWith("file://") || path.startsWith("content://")));
	}
	
	/**
	 * Write access needs a mounted card whose root is a writable directory; read access also
	 * accepts the read-only mounted state.
	 */
	public static boolean isStorageReady(boolean needWrite) {
        boolean mExternalStorageAvailable = false;
        if (DeviceInfo.isSdCardMounted()) {
            if(needWrite){
            	mExternalStorageAvailable = canWriteExternalDir();
            }else{
            	mExternalStorageAvailable = true;
            }
        } else {
            if (!needWrite && Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
                mExternalStorageAvailable = true;
            } else {
                mExternalStorageAvailable = false;
            }
        }
        return mExternalStorageAvailable;
    }
	
	public static long getDataAvailableSize(){
		long availableSize = ERROR;
		try{
			String sdcard = Environment.getDataDirectory().toString();
		    StatFs stat = new StatFs(sdcard);
		    availableSize = (long) (stat.getAvailableBlocks() * (float)stat.getBlockSize() / 1024f);	
		}catch(Exception e){
		}
		return availableSize;
	}
	/**
	 * Installs an APK without asking, which only a system app may do. True when the package
	 * manager took it; otherwise the caller hands the file to the system installer.
	 */
	public static boolean tryInstall(Context ctx, String apkPath) {
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "pm", "install", "-r", apkPath });
			// Waits for pm to exit; only status 0 counts, and failure to start or an interrupt
			// returns false.
			return process.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean canWriteExternalDir(){
		String sdcard = Environment.getExternalStorageDirectory().toString();	  		
		File file = new File(sdcard);
		boolean mExternalStorageAvailable = false;
        if(file.isDirectory() || file.mkdirs()){
        	mExternalStorageAvailable = file.canWrite();
        }
        return mExternalStorageAvailable;
	}
		
}
