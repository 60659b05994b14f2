package com.alipay.android.app.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The payments in progress, by biz id.
 */
public class BizDataSource {

    private static BizDataSource instance = new BizDataSource();

    private final Map<Integer, Object> bizData = new ConcurrentHashMap<Integer, Object>();

    public static BizDataSource getInstance() {
        return instance;
    }

    public int getBizCount() {
        return bizData.size();
    }
}
