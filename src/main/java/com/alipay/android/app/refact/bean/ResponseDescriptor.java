package com.alipay.android.app.refact.bean;

import org.apache.http.Header;

/**
 * One gateway answer: what the data source read (responseData, mspHeaders) and what the response
 * handler took from it.
 */
public class ResponseDescriptor {

    public String content;

    /**
     * The data object's code; 0 when the key is absent, since optInt defaults to 0.
     */
    public int code;

    public String ldcData;

    public String ldcState;

    public String ldcExtra;

    public long startTime;

    public long endTime;

    public String responseData;

    public Header[] mspHeaders;
}
