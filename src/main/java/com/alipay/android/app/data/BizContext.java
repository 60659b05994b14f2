package com.alipay.android.app.data;

import android.content.Context;

import com.alipay.android.lib.plusin.script.IScriptExcutor;
import com.alipay.android.mini.window.MiniWindowManager;

/**
 * The working parts of one pay: the flow that talks to the gateway and the window manager that
 * shows its windows.
 */
public class BizContext {

    private MiniWindowManager windowManager;

    private DataProcessor flow;

    public BizContext(int bizId, Context caller, String orderInfo) {
        windowManager = new MiniWindowManager(bizId, caller);
        // The flow shares this window manager. The DataProcessor constructor registers the flow as
        // the controller of the new BizUiData.
        flow = new DataProcessor(orderInfo, windowManager, new BizUiData(caller));
    }

    public DataProcessor getFlow() {
        return flow;
    }

    public IScriptExcutor getScriptExecutor() {
        return windowManager.getScriptExecutor();
    }

    public IntentData getIntentData() {
        // Each call makes a new IntentData, but all of them join activities to the same window
        // manager.
        return new IntentData(windowManager);
    }

    /**
     * Lets go of the payment window's activity; the next one to read the intent data takes its
     * place and shows the current window again.
     */
    public void cleanUp() {
        // Only the activity is let go. The flow and its pay go on.
        windowManager.detach();
    }
}
