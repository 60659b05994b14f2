package com.alipay.android.app.data;

import java.util.Hashtable;
import java.util.Map;

/**
 * The payments in progress, by biz id.
 */
public class BizDataSource {

    private static BizDataSource instance = new BizDataSource();

    private Map<Integer, Object> bizs = new Hashtable<Integer, Object>();

    public static BizDataSource getInstance() {
        return instance;
    }

    public int getBizCount() {
        return bizs.size();
    }
}
