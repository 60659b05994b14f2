/*
 * Thread that splits the action's parameter string, records the first parameter as the helper's
 * URL, and starts the web activity with that URL as the "url" extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.app.data.BizUiData;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.util.ActionUtil;
import com.alipay.android.mini.window.MiniEventHandleHelper;
import com.alipay.android.mini.window.MiniWebActivity;

/**
 * Pays on the web: opens the pay page (the action's first parameter) in the SDK's web window.
 */
public class WapPayThread extends Thread {

    private MiniEventHandleHelper helper;

    private ActionType action;

    private BizUiData biz;

    public WapPayThread(MiniEventHandleHelper helper, ActionType action, BizUiData biz) {
        this.helper = helper;
        this.action = action;
        this.biz = biz;
    }

    @Override
    public void run() {
        String[] params = ActionUtil.splitParams(action.getParams());
        // With no parameters, nothing opens and the thread simply ends.
        if (params.length > 0) {
            Activity activity = MiniEventHandleHelper.getActivity(helper);
            MiniEventHandleHelper.setUrl(helper, params[0]);
            activity.startActivity(new Intent(activity, MiniWebActivity.class).putExtra("url", params[0]));
        }
    }
}
