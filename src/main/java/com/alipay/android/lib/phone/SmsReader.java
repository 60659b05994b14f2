/*
 * Reads at most the five newest SMS inbox messages and returns the configured regex group from the
 * first one that arrived after a frame's timestamp and came from one of the given sender prefixes.
 * readSmsCode records that timestamp, runs the query and hands the cursor to extractCode, which
 * walks the rows until it finds a code, runs out of rows or sees the stopped flag. readSmsCode
 * never clears the flag, so after stop() every call returns null until setStopped(false) is
 * called.
 */
package com.alipay.android.lib.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.alipay.android.app.data.ValidatedFrameData;
import com.alipay.android.app.monitor.MonitorThread;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReader {
    /**
     * Only messages with a date strictly after this value are examined; it is overwritten at the
     * start of each readSmsCode call.
     */
    private long startTime; // 开始时间戳
    /**
     * Checked once per row, so stop() ends the scan at the next row boundary.
     */
    private boolean stopped = false; // 停止读取

    /**
     * Expects the cursor to be already on its first row; returns the first non-empty match, or
     * null when no row qualifies.
     */
    private String extractCode(String[] addrs, int groupId, Cursor cur, Pattern pattern,
            int addressIndex, int bodyIndex, int dateIndex, int dateSentIndex, int typeIndex,
            int protocolIndex) {
        String code = null;
        while (!stopped) {
            String senderAddr = cur.getString(addressIndex);
            String body = cur.getString(bodyIndex);
            long date = cur.getLong(dateIndex);
            int type = cur.getInt(typeIndex);
            int proto = cur.getInt(protocolIndex);

            // 判断收件时间
            if (date - startTime > 0) {
                // 判断短信发送人
                boolean senderRight = false;
                for (String addr : addrs) {
                    // Prefix match, so an entry "106" accepts a sender "10690". An empty sender
                    // never matches, and an empty addrs array rejects every row.
                    if (!TextUtils.isEmpty(senderAddr) && senderAddr.startsWith(addr)) {
                        senderRight = true;
                        break;
                    }
                }
                // Only received messages (inbox type) with protocol 0 are parsed.
                if (senderRight && type == Telephony.Sms.MESSAGE_TYPE_INBOX && proto == 0) {
                    Matcher m = pattern.matcher(body);
                    if (m.find()) {
                        // A groupId beyond the pattern's group count throws here; readSmsCode
                        // catches it and returns null.
                        code = m.group(groupId);
                    }
                }
            }

            // An empty matched group counts as no code, so the scan moves on to the next row.
            if (!TextUtils.isEmpty(code))
                return code;

            if (!cur.moveToNext())
                return code;
        }

        return code;
    }

    public String readSmsCode(Context ctx, String[] addrs, String regExp, int groupId, ValidatedFrameData frameData) {
        startTime = frameData.getTimestamp();
        Cursor cur = null;
        String smsCode = null;
        try {
            Pattern pattern = Pattern.compile(regExp);
            Uri uri = Uri.parse("content://sms/inbox");
            String[] projection = new String[] { "_id", "address", "person", "body", "date",
                    "date_sent", "type", "protocol" };
            // The limit is appended to the sort clause, so only the newest five rows come back,
            // newest first.
            cur = ctx.getContentResolver().query(uri, projection, null, null,
                    "date desc limit 5");
            // An empty inbox skips extraction and leaves the result null.
            if (cur.moveToFirst()) {
                int addressi = cur.getColumnIndex("address");
                int bodyi = cur.getColumnIndex("body");
                int datei = cur.getColumnIndex("date");
                int datesenti = cur.getColumnIndex("date_sent");
                int typei = cur.getColumnIndex("type");
                int protocoli = cur.getColumnIndex("protocol");

                smsCode = extractCode(addrs, groupId, cur, pattern, addressi, bodyi, datei, datesenti, typei,
                        protocoli);
            }
        } catch (Throwable e) {
            // Any failure, such as an invalid regex or a null cursor, is reported and turns into a
            // null result.
            MonitorThread.getInstance().reportError(e, "can not read sms");
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        return smsCode;
    }

    public void stop() {
        stopped = true;
    }

    public void setStopped(boolean isStopped) {
        stopped = isStopped;
    }

    public boolean isStopped() {
        return stopped;
    }
}
