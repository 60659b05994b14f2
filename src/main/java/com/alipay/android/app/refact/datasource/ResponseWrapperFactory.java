package com.alipay.android.app.refact.datasource;

import com.alipay.android.app.refact.datasource.http.NetResponseWrapper;
import com.alipay.android.app.refact.datasource.local.LocalResponseWrapper;

public class ResponseWrapperFactory {

    /**
     * A file: url is read from the device (a local test answer); any other goes to the network.
     */
    public static IResponseWrapper getResponseWrapper(String url) {
        // The prefix check is case-sensitive. A null url goes to the network.
        if (url != null && url.startsWith("file:")) {
            return new LocalResponseWrapper();
        }
        return new NetResponseWrapper();
    }
}
