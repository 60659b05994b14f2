package com.alipay.android.app.data;

import android.content.Context;

import com.alipay.android.app.IRemoteCallback;
import com.alipay.android.app.exception.AppErrorException;

import java.util.Hashtable;
import java.util.Map;

/**
 * The data of each pay in progress (a biz), by its biz id. The id goes to the payment window as
 * its "CallingPid".
 */
public class BizDataSource {

    private static BizDataSource instance = new BizDataSource();

    /**
     * Hashtable synchronizes each call, so get, remove and size work without the instance lock.
     */
    private Map<Integer, BizData> bizs = new Hashtable<Integer, BizData>();

    private int lastBizId;

    public static BizDataSource getInstance() {
        return instance;
    }

    /**
     * Starts the data of a new pay of orderInfo, called from caller.
     */
    public synchronized BizData createBizData(Context caller, String orderInfo) {
        // Ids start at 1 and grow by one. The lock keeps two callers from getting the same id.
        // After Integer.MAX_VALUE they wrap to negative.
        BizData biz = new BizData(++lastBizId, caller, orderInfo);
        bizs.put(biz.getBizId(), biz);
        return biz;
    }

    public BizData getBizData(int bizId) throws AppErrorException {
        // The id is boxed. A removed or never-created id gives null here and so the exception.
        BizData biz = bizs.get(bizId);
        if (biz == null) {
            throw new AppErrorException(getClass(), "no biz data " + bizId);
        }
        return biz;
    }

    public BizContext getBizContext(int bizId) throws AppErrorException {
        return getBizData(bizId).getBizContext();
    }

    public void removeBizData(int bizId) {
        // An unknown id changes nothing.
        bizs.remove(bizId);
    }

    public int getBizCount() {
        // SystemTimeTask.isPaying treats any count above 0 as a payment on screen.
        return bizs.size();
    }

    /**
     * The callback of a pay called from another process. Pays run in the caller's process here,
     * so there is none and the window starts its activities itself.
     */
    public IRemoteCallback getRemoteCallback(int pid) {
        // This is always null, whatever the pid.
        return null;
    }
}
