/*
 * Progress listener of an APK download. Progress goes to the dialog, and both finish and failure
 * cancel the pending timeout task and close the dialog. Only a finish before the timeout has fired
 * installs the APK at path.
 */
package unnamed;

import com.alipay.android.app.down.FileDownloader;
import com.alipay.android.mini.widget.MiniProgressDialog;
import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * Follows an APK download: its progress in the dialog, then the install unless it timed out.
 */
public class DownloadListener implements FileDownloader.IDownloadProgress {

    private MiniEventHandleHelper helper;

    private MiniProgressDialog dialog;

    private String path;

    public DownloadListener(MiniEventHandleHelper helper, MiniProgressDialog dialog, String path) {
        this.helper = helper;
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public void onFinish() {
        end();
        if (!MiniEventHandleHelper.isTimedOut(helper)) {
            MiniEventHandleHelper.callInstallApk(helper, path);
        }
    }

    @Override
    public void onProgress(float progress) {
        // The cast truncates, so 42.9 shows as 42.
        dialog.setProgress((int) progress);
    }

    @Override
    public void onFailure() {
        end();
    }

    private void end() {
        // Removing the timeout task stops it from firing after the download has already ended.
        MiniEventHandleHelper.getHandler(helper).removeCallbacks(MiniEventHandleHelper.getTimeoutTask(helper));
        dialog.dismiss();
    }
}
