package com.alipay.android.app.data;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.refact.logic.LogicManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.lib.plusin.ui.IWindowManager;
import com.alipay.android.lib.plusin.ui.WindowData;

/**
 * The flow of one pay, and its controller: sends the order and then each window's submission to
 * the gateway (LogicManager) on a worker thread, hands the answers to the window manager, and
 * keeps the pay's result until the pay ends.
 */
public class DataProcessor {

    /**
     * This is the action that asks for the full cashier. It is sent with an empty JSON subject.
     */
    private static final String FULL_PAY = "{\"type\":\"cashier\",\"method\":\"fullpay\"}";

    private String orderInfo;

    private IWindowManager windowManager;

    private BizUiData uiData;

    private LogicManager logicManager = new LogicManager();

    private String subject;

    private String action;

    private String result;

    private boolean ended;

    public DataProcessor(String orderInfo, IWindowManager windowManager, BizUiData uiData) {
        this.orderInfo = orderInfo;
        this.windowManager = windowManager;
        this.uiData = uiData;
        uiData.setController(this);
    }

    /**
     * Asks the gateway for the order's first window.
     */
    public void start() {
        // The first request has an empty action.
        submit(orderInfo, "");
    }

    /**
     * Sends a window's values (JSON) for the gateway action (JSON with its type and method).
     */
    public void submit(final String subject, final String action) {
        // The last subject and action are kept so refresh can send them again.
        this.subject = subject;
        this.action = action;
        // Each submission runs on a new thread, so the caller never waits on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(subject, action);
            }
        }).start();
    }

    private void send(String subject, String action) {
        try {
            WindowData window;
            // Requests from concurrent submissions take turns on the one LogicManager.
            synchronized (logicManager) {
                window = (WindowData) logicManager.addRequestSubject(subject, action,
                        GlobalContext.getInstance().getConfig().getServerUrl());
            }
            // The session is stored before the UI update, so the window reads the session of this
            // answer.
            uiData.setSession(window.getResponse().getSessionId());
            windowManager.updateBizUi(uiData);
            windowManager.showWindow(this, window);
        } catch (Exception e) {
            LogUtils.printException(e);
            try {
                windowManager.showError(this, e);
            } catch (AppErrorException e1) {
                LogUtils.printException(e1);
                exit();
            }
        }
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public synchronized void setResult(String result) {
        this.result = result;
    }

    /**
     * The result a window returns: its code and its result text.
     */
    public void returnData(String code, String result) {
        // The code must be a decimal integer, or a NumberFormatException reaches the caller.
        int status = Integer.parseInt(code);
        setResult(Result.build(status, ResultStatus.fromCode(status).getMemo(), result));
    }

    /**
     * Ends the pay: without a result it is cancelled. The window closes and the caller gets the
     * result.
     */
    public void exit() {
        // Only the first exit takes effect. Later calls return at once, and a result already set
        // stays.
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            if (result == null) {
                ResultStatus cancel = ResultStatus.CANCELED;
                result = Result.build(cancel.getCode(), cancel.getMemo(), "");
            }
            // This wakes threads blocked in waitForResult.
            notifyAll();
        }
        // Disposing runs outside the lock, so waiters resume without waiting for the windows to
        // close.
        windowManager.dispose();
    }

    /**
     * Back on a window that doesn't handle it ends the pay.
     */
    public boolean onBack() {
        exit();
        return true;
    }

    /**
     * Sends the last request again, dropping the result an error had set.
     */
    public boolean refresh() {
        // With no result, an exit before a new answer reports the pay cancelled.
        setResult(null);
        submit(subject, action);
        return true;
    }

    /**
     * Asks the gateway for the full cashier in place of the current window.
     */
    public boolean switchToFullPay() {
        submit("{}", FULL_PAY);
        return true;
    }

    /**
     * Waits until the pay ends and returns its result.
     */
    public synchronized String waitForResult() throws InterruptedException {
        // The loop guards against wakeups that come before the pay has ended. wait releases the
        // monitor meanwhile.
        while (!ended) {
            wait();
        }
        // If no result was set, exit filled in a cancel result.
        return result;
    }
}
