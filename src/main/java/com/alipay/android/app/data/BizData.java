package com.alipay.android.app.data;

import android.content.Context;

/**
 * One pay in progress: its id, its flow and window (the context) and what its window reads.
 */
public class BizData {

    private int bizId;

    private BizContext bizContext;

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
        return bizContext.getIntentData();
    }
}
