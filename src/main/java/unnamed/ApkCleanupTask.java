/*
 * A scheduled task that, when stopped, deletes an APK with one fixed file name from the app cache
 * directory and from the download folder on external storage. Its run step reads a last-run
 * timestamp from the "push_history" preferences and, once at least five hours have passed, fetches
 * an installer URL from the task manager and checks payment state. Errors passed to onError go to
 * the monitor thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.android.app.monitor.MonitorThread;
import com.alipay.android.app.monitor.SystemTimeTask;
import com.alipay.android.app.monitor.TaskManager;
import com.alipay.android.app.util.LogUtils;

import java.io.File;

public final class ApkCleanupTask extends SystemTimeTask {
	public ApkCleanupTask(Context context) {
		super(context);
	}

	@Override
	public void onError(Throwable tr) {
		// The throwable is reported with no extra detail.
		MonitorThread.getInstance().reportException(tr, null);
	}

	@Override
	protected void stop() {
		// Any exception from building the paths or deleting is swallowed, so stop never throws
		// one.
		try {
			final String apkPath = getContext().getCacheDir() + File.separator
					+ "支付宝.apk";
			final String sdApkPath = Environment.getExternalStorageDirectory()
					.getPath() + File.separator + "download"
					+ File.separator + "支付宝.apk";
			File apkFile = new File(apkPath);
			File sdApkFile = new File(sdApkPath);
			if (apkFile.exists())
				apkFile.delete();
			if (sdApkFile.exists())
				sdApkFile.delete();
			LogUtils.debug("stop push");
		} catch (Exception e) {
		}
	}

	@Override
	protected void run() {
		String apkUrl;
		SharedPreferences prefs = getContext()
				.getSharedPreferences("push_history", Context.MODE_PRIVATE);
		// A missing timestamp defaults to 0, so the five-hour check passes on the first run.
		long lasttime = prefs.getLong("last_time", 0);
		// five hours in milliseconds
		if ((System.currentTimeMillis() - lasttime) >= 18000000L) {
			apkUrl = TaskManager.getInstance().getInstallerUrl();
			if(!isPaying()&& !TextUtils.isEmpty(apkUrl)){
				
			}
		}
	}

	@Override
	protected boolean needsNetwork() {
		return false;
	}
}
