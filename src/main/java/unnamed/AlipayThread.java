/*
 * Hands helper and biz to MiniEventHandleHelper.callPay once the thread runs. The constructor only
 * stores them, so nothing is paid until start() is called.
 */
package unnamed;

import com.alipay.android.app.data.BizUiData;
import com.alipay.android.mini.window.MiniEventHandleHelper;

/**
 * Pays through the wallet app, off the main thread.
 */
public class AlipayThread extends Thread {

    private MiniEventHandleHelper helper;

    private BizUiData biz;

    public AlipayThread(MiniEventHandleHelper helper, BizUiData biz) {
        this.helper = helper;
        this.biz = biz;
    }

    @Override
    public void run() {
        MiniEventHandleHelper.callPay(helper, biz);
    }
}
