package unnamed;

import com.alipay.android.app.data.BizUiData;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.util.ActionUtil;
import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * Downloads the APK of the action's first parameter into the cache; the download itself starts
 * on the main thread, where its progress dialog shows.
 */
public class DownloadThread extends Thread {

    private MiniEventHandleHelper helper;

    private ActionType action;

    private BizUiData biz;

    public DownloadThread(MiniEventHandleHelper helper, ActionType action, BizUiData biz) {
        this.helper = helper;
        this.action = action;
        this.biz = biz;
    }

    @Override
    public void run() {
        String[] params = ActionUtil.splitParams(action.getParams());
        // No parameters means no URL: nothing downloads and no dialog opens.
        if (params.length > 0) {
            MiniEventHandleHelper.setUrl(helper, params[0]);
            // Posted to the main thread, where the download's progress dialog shows.
            MiniEventHandleHelper.getActivity(helper).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MiniEventHandleHelper.callDownloadToCache(helper);
                }
            });
        }
    }
}
