/*
 * Runs when the download timeout fires. It first marks the helper as timed out, so
 * DownloadListener's finish skips the install. Then it cancels the downloader and dismisses the
 * dialog, each only if it exists.
 */
package unnamed;

import android.app.Dialog;

import com.alipay.android.app.down.FileDownloader;
import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * A download took too long: it is cancelled and its dialog closes.
 */
public class DownloadTimeoutTask implements Runnable {

    private MiniEventHandleHelper helper;

    public DownloadTimeoutTask(MiniEventHandleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        MiniEventHandleHelper.setTimedOut(helper, true);
        FileDownloader downloader = MiniEventHandleHelper.getDownloader(helper);
        if (downloader != null) {
            downloader.cancel();
        }
        Dialog dialog = MiniEventHandleHelper.getDialog(helper);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
