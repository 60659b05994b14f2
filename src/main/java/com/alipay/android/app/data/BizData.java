package com.alipay.android.app.data;

import android.content.Context;

import com.alipay.android.lib.plusin.script.IScriptExcutor;

/**
 * One pay in progress: its id, its flow and window (the context), what its window reads, its
 * current frame and the headers and content of its exchange with the gateway.
 */
public class BizData {

    private int bizId;

    private BizContext bizContext;

    /**
     * Each pay has its own interaction data.
     */
    private InteractionData interactionData = new InteractionData();

    /**
     * This initializer runs before the constructor body, so ValidatedFrameData gets an object
     * whose bizId is still 0 and bizContext still null.
     */
    private ValidatedFrameData frameData = new ValidatedFrameData(this);

    public BizData(int bizId, Context caller, String orderInfo) {
        this.bizId = bizId;
        bizContext = new BizContext(bizId, caller, orderInfo);
    }

    public int getBizId() {
        return bizId;
    }

    public BizContext getBizContext() {
        return bizContext;
    }

    public IntentData getIntentData() {
        // This is a new IntentData on each call, bound to the pay's one window manager.
        return bizContext.getIntentData();
    }

    public InteractionData getInteractionData() {
        return interactionData;
    }

    /**
     * The frame data of the window shown last; its timestamp is when that window came.
     */
    public ValidatedFrameData getFrameData() {
        return frameData;
    }

    /**
     * The executor of the shown window's script.
     */
    public IScriptExcutor getScriptExecutor() {
        return bizContext.getScriptExecutor();
    }
}
