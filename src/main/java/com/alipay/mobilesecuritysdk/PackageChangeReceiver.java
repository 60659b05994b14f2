/*
 * Reacts to package install and removal broadcasts by starting an AppinfoThread for the affected
 * package, so the receiver itself returns without doing that work.
 */
package com.alipay.mobilesecuritysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alipay.mobilesecuritysdk.model.AppinfoThread;

public class PackageChangeReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
		Log.d("onReceive", intent.getDataString().substring(8) + intent.getPackage());
		// Other actions are only logged. The package string passed on is the data string from its
		// ninth character onward.
		if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			try{
				Thread thread = new AppinfoThread(context,intent.getDataString().substring(8));
				thread.start();
			}catch (Throwable e) {
				Log.d("onReceive : thread", e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
    }
}
