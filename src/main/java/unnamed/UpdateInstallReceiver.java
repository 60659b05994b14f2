package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.mini.window.MiniUpdateManager;

/**
 * Gets the tap on the update notification and starts the download it names.
 */
public class UpdateInstallReceiver extends BroadcastReceiver {
	final MiniUpdateManager manager;

	public UpdateInstallReceiver(MiniUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregistered first, so one tap starts one download; it must have been registered on the
		// application context too.
		context.getApplicationContext().unregisterReceiver(this);
		MiniUpdateManager.downloadFromUrl(manager, intent.getStringExtra("downloadUrl"));
	}
}
