/*
 * Holds a tid, key and timestamp and keeps one cached instance that load, save and clear share
 * under the class lock. load first takes a tid and key left in shared preferences, decrypting the
 * tid with a device DES key, and copies them into the database row for the current imei and imsi.
 * Failing that, it reads that row instead. save pushes an instance's fields into the cache and the
 * database, and clear empties both.
 */
package com.alipay.android.app.tid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.app.encrypt.Des;
import com.alipay.android.app.monitor.MonitorThread;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.util.List;

import unnamed.TidDbHelper;

public class TidInfo {
    private static final String PREF_FILE = "SharedPref";
    private static final String TID_TAG = "tid";
    private static final String KEY_TAG = "key";
    private static final String TIMESTAMP_TAG = "tidTimeStamp";
    private static final String SHARED_TAG = "shared";
    /**
     * Filled by load and save and set to null by clear; while it holds a hex tid, load returns it
     * without touching storage.
     */
    private static TidInfo sInstance;
    private String tid;
    private String key;
    private long timeStamp;

    private TidInfo() {
    }

    /**
     * Returns null instead of an instance when tid or key is null or empty; the timestamp is not
     * checked.
     */
    public static TidInfo create(String tid, String key, long timeStamp) {
        TidInfo ti = null;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(tid)) {
            return null;
        } else {
            ti = new TidInfo();
            ti.tid = tid;
            ti.key = key;
            ti.timeStamp = timeStamp;
        }
        return ti;
    }


    /**
     * True only for a non-empty string of 0-9, a-f and A-F, so "1aF" passes and "1g" or null
     * fails.
     */
    public static boolean isHexString(String tid) {
        if (!TextUtils.isEmpty(tid)) {
            for (int i = 0; i < tid.length(); i++) {
                char c = tid.charAt(i);
                if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    public static synchronized TidInfo load() {
        // 判断当前实例中是否存在tid，如果有则说明已经加载过，否则需要重新加载
        if (sInstance != null && isHexString(sInstance.tid)) {
            return sInstance;
        }
        Context ctx = GlobalContext.getInstance().getContext();
        TidDbHelper mdb = new TidDbHelper(ctx);
        String tid = null;
        String key = null;
        long timeStamp = 0;
        try {
            // 从pref中取本地保存信息，如果存在
            String tmpData = null;
            SharedPreferences prefs = ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

            try {
                // Each preference entry is removed right after it is read and the removals are
                // committed together, so these values are used once and later loads go to the
                // database.
                SharedPreferences.Editor editor = prefs.edit();
                tmpData = prefs.getString(SHARED_TAG + TID_TAG, "");
                editor.remove(SHARED_TAG + TID_TAG);
                key = prefs.getString(SHARED_TAG + KEY_TAG, "");
                editor.remove(SHARED_TAG + KEY_TAG);
                try {
                    timeStamp = Long.valueOf(prefs.getString(SHARED_TAG + TIMESTAMP_TAG, "0"));
                } catch (Exception e) {
                    timeStamp = System.currentTimeMillis();

                }
                editor.remove(SHARED_TAG + TIMESTAMP_TAG);
                editor.commit();
            } catch (Exception e) {
                LogUtils.printException(e);
            } finally {
                // Runs even when reading preferences threw; a value that is not hex after
                // decryption also discards the key and timestamp read beside it, so a half pair is
                // not used.
                if (!TextUtils.isEmpty(tmpData)) {
                    tmpData = Des.decrypt(tmpData, DeviceInfo.getDesKey(ctx));
                }
                if (isHexString(tmpData)) {
                    tid = tmpData;
                } else {
                    key = null;
                    timeStamp = 0;
                }
            }
            String imei = DeviceInfo.getInstance(ctx).getImei();
            String imsi = DeviceInfo.getInstance(ctx).getImsi();
            // Only tid and key go to saveTid; the timestamp from preferences stays in memory.
            if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(key)) {
                // 如果通过pref获取到了两个字段则更新db
                mdb.saveTid(imei, imsi, tid, key);
            } else {
                // 否则从db读取
                tid = mdb.getTid(imei, imsi);
                if (isHexString(tid)) {
                    // 只有真的能直接读到值才给key进行赋值
                    key = mdb.getKey(imei, imsi);
                    timeStamp = mdb.getTimeStamp(imei, imsi);
                } else {
                    // db没取到值清空tid和key，后面根据情况重新分配
                    mdb.deleteTid(imei, imsi);
                    tid = null;
                    key = null;
                    timeStamp = 0;
                }
            }
        } catch (Exception e) {
            // Errors are reported rather than thrown, and the finally block still builds the cache
            // from whatever was read.
            MonitorThread.getInstance().reportError(e, "read tid fail", GlobalContext.getInstance().getMonitorInfo());
        } finally {
            mdb.close();
            ensureInstance();
            // No key read and none cached gives a new generated key; a key read replaces the
            // cached one; otherwise the cached key stays. Tid and timestamp are overwritten either
            // way, so a load that found no hex tid leaves tid null.
            if (TextUtils.isEmpty(key) && TextUtils.isEmpty(sInstance.key)) {
                sInstance.key = TidInfo.generateTid();
            } else if (!TextUtils.isEmpty(key)) {
                // 未读到key时保留已有的key
                sInstance.key = key;
            }
            sInstance.timeStamp = timeStamp;
            sInstance.tid = tid;
        }

        return sInstance;
    }

    /**
     * Resets the old instance's fields, if one is cached, so holders of it see a null tid and a
     * fresh key. Then it drops the cache and deletes the row for the current imei and imsi.
     */
    public static synchronized void clear() {
        if (sInstance != null) {
            sInstance.tid = null;
            sInstance.key = TidInfo.generateTid();
            sInstance.timeStamp = 0;
            sInstance = null;
        }
        Context ctx = GlobalContext.getInstance().getContext();
        String imei = DeviceInfo.getInstance(ctx).getImei();
        String imsi = DeviceInfo.getInstance(ctx).getImsi();
        TidDbHelper mdb = new TidDbHelper(ctx);
        mdb.deleteTid(imei, imsi);
        mdb.close();
    }

    /**
     * Returns null when getAllTids throws, because the exception is swallowed; the helper is
     * closed either way.
     */
    public static List listTids() {
        Context ctx = GlobalContext.getInstance().getContext();
        TidDbHelper mdb = new TidDbHelper(ctx);
        List ret = null;
        try {
            ret = mdb.getAllTids();
        } catch (Exception e) {
        } finally {
            mdb.close();
        }
        return ret;
    }


    /**
     * Hex of the current millisecond clock cut to its last 10 digits, e.g. 18bcfe56800 becomes
     * 8bcfe56800; the result always passes isHexString and also serves as a key.
     */
    public static String generateTid() {
        String tidStr = Long.toHexString(System.currentTimeMillis());
        if (tidStr.length() > 10) {
            tidStr = tidStr.substring(tidStr.length() - 10);
        }
        return tidStr;
    }

    private static void ensureInstance() {
        if (sInstance == null) {
            sInstance = new TidInfo();
        }
    }

    public String getTid() {
        return tid;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Does nothing unless this tid is hex. Locks this object, not the class lock load and clear
     * hold, then copies all three fields into the cache, which may be this object, and stores tid
     * and key for the current imei and imsi.
     */
    public synchronized void save(Context ctx) {
        if (!isHexString(this.tid)) {
            return;
        }
        ensureInstance();
        sInstance.tid = this.tid;
        sInstance.key = this.key;
        sInstance.timeStamp = this.timeStamp;
        TidDbHelper mdb = new TidDbHelper(ctx);
        try {
            mdb.saveTid(DeviceInfo.getInstance(ctx).getImei(), DeviceInfo.getInstance(ctx).getImsi(), sInstance.tid, sInstance.key);
        } catch (Exception e) {
            e.printStackTrace();
            MonitorThread.getInstance().reportError(e, "save tid error", GlobalContext.getInstance().getMonitorInfo());
        } finally {
            mdb.close();
        }
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void renewKey() {
        key = TidInfo.generateTid();
    }

    public boolean isTidEmpty() {
        return TextUtils.isEmpty(tid);
    }

    /**
     * Reads the cached instance, not this one, so load or save must have run since the last clear.
     */
    public boolean isCurrentTidEmpty() {
        return TextUtils.isEmpty(sInstance.tid);
    }
}
