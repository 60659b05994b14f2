package com.alipay.android.app.pay;

import android.app.Activity;

import com.alipay.android.app.data.BizData;
import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.mini.window.MiniUpdateManager;

/**
 * The SDK's pay call.
 */
public class MiniPay {

    /**
     * Pays the order (the merchant's order string) in the payment window, started from activity,
     * and returns the result string (Result.build) when the pay ends. It waits for the pay, so
     * it is called from a worker thread. An SDK update downloaded during the pay installs when it
     * ends.
     */
    public static String pay(Activity activity, String orderInfo) throws InterruptedException {
        // Runs on every pay. GlobalContext's context must be set before anything reads resources
        // or device facts through it.
        GlobalContext.getInstance().init(activity);
        BizData biz = BizDataSource.getInstance().createBizData(activity, orderInfo);
        try {
            biz.getBizContext().getFlow().start();
            return biz.getBizContext().getFlow().waitForResult();
        } finally {
            // In finally, so the biz is dropped and a ready update installed even when the wait is
            // interrupted or the flow throws.
            BizDataSource.getInstance().removeBizData(biz.getBizId());
            MiniUpdateManager.getInstance().installIfReady();
        }
    }
}
