package unnamed;

import com.alipay.android.mini.window.MiniUpdateManager;

/**
 * Asks the gateway for update info off the caller's thread.
 */
public class UpdateCheckThread extends Thread {
	final MiniUpdateManager manager;

	public UpdateCheckThread(MiniUpdateManager manager) {
		this.manager = manager;
	}

	public void run() {
		// Blocks on the network, which is why it has its own thread.
		MiniUpdateManager.runDownload(manager);
	}
}
