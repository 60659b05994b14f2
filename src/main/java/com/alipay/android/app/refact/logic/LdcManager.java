package com.alipay.android.app.refact.logic;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * The gateway's routing data (LDC). The gateway hands it out in Msp-Param headers; each request
 * sends the latest back the same way, so the gateway can route it. A code 1000 answer asks the
 * client to send again with the new data.
 */
public class LdcManager {

    /**
     * Each of data, state and extra keeps its last non-empty value for the life of this manager.
     */
    private String data;

    private String state;

    private String extra;

    private long timeout;

    private long delay;

    /**
     * Takes the routing data an order string brings along.
     */
    public void parse(String ldcContent) {
        // Same as updateData: an empty or null ldc string keeps the earlier data.
        updateData(ldcContent);
    }

    /**
     * Empty values keep the earlier ones.
     */
    public void updateData(String data) {
        if (!TextUtils.isEmpty(data)) {
            this.data = data;
        }
    }

    public void updateState(String state) {
        if (!TextUtils.isEmpty(state)) {
            this.state = state;
        }
    }

    public void updateExtra(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            this.extra = extra;
        }
    }

    /**
     * No range check: getT1 returns whatever is set, 0 until then.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * The routing data as Msp-Param headers (ldc_data=…, ldc_state=…, ldc_extra=…), or null when
     * there is none.
     */
    public Header[] getHeaders() {
        List<Header> headers = new ArrayList<Header>();
        addHeader(headers, "ldc_data", data);
        addHeader(headers, "ldc_state", state);
        addHeader(headers, "ldc_extra", extra);
        return headers.isEmpty() ? null : headers.toArray(new Header[headers.size()]);
    }

    /**
     * All three share the header name Msp-Param. The key before '=' tells them apart, which is how
     * ResponseHandler splits them back.
     */
    private static void addHeader(List<Header> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.add(new BasicHeader("Msp-Param", name + "=" + value));
        }
    }

    /**
     * The timing values sent with a request: t1 the timeout, t2 the delay the host app set.
     * The gateway gives none of t3 to t5, so they stay 0 and no timing header is sent.
     */
    public long getT1() {
        return timeout;
    }

    public long getT2() {
        return delay;
    }

    public long getT3() {
        return 0;
    }

    public long getT4() {
        return 0;
    }

    public long getT5() {
        return 0;
    }
}
