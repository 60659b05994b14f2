/*
 * Builds a RequestDescriptor for one named request. The name also serves as the request data, the
 * type and URL come from the config with the URL resolved against the given host, and a header
 * list is assembled. Fixed connection headers come first, followed by any headers supplied by the
 * LdcManager, then the timing headers, and finally debug headers when the global config is in
 * debug mode.
 */
package com.alipay.android.app.refact.logic.request;

import android.os.Build;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.refact.bean.RequestDescriptor;
import com.alipay.android.app.refact.datasource.utils.UrlUtil;
import com.alipay.android.app.refact.logic.LdcManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.BaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class RequestHandler {
    public RequestDescriptor createDescriptor(String name, RequestConfig requestConfig, LdcManager ldcManager, String host) {
        RequestDescriptor descriptor = new RequestDescriptor();
        descriptor.name = name;
        descriptor.requestData = name;
        descriptor.requestType = requestConfig.getRequestType();
        descriptor.url = UrlUtil.resolveUrl(requestConfig.getUrl(), host, false);

        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Accept-Charset", "UTF-8"));
        headers.add(new BasicHeader("Accept-Encoding", "gzip"));
        headers.add(new BasicHeader("Connection", "Keep-Alive"));
        headers.add(new BasicHeader("Keep-Alive", "timeout=180, max=100"));
        // LdcManager headers are appended after the fixed ones; a null array adds none.
        if (ldcManager.getHeaders() != null) {
            headers.addAll(Arrays.asList(ldcManager.getHeaders()));
        }
        long t1 = ldcManager.getT1();
        long t2 = ldcManager.getT2();
        long t3 = ldcManager.getT3();
        long t4 = ldcManager.getT4();
        long t5 = ldcManager.getT5();
        // All five timing headers are added together only when t1, t2, t4 and t5 are positive. t3
        // is not checked, so with t3 = 0 and the others positive, the header t3: 0 is still sent.
        if (t1 > 0 && t2 > 0 &&
                t4 > 0 && t5 > 0){
            headers.add(new BasicHeader("t1", t1 + ""));
            headers.add(new BasicHeader("t2", t2 + ""));
            headers.add(new BasicHeader("t3", t3 + ""));
            headers.add(new BasicHeader("t4", t4 + ""));
            headers.add(new BasicHeader("t5", t5 + ""));
        }

        if(GlobalContext.getInstance().getConfig().isDebug()){
            // Semicolons in the model are replaced with spaces because semicolons separate the
            // fields of the result, model;versionName;sdkVersion;buildId.
            String debugStr = Build.MODEL.replace(";", " ") + ";";
            debugStr += BaseHelper.getVersionName(GlobalContext.getInstance().getContext()) + ";";
            debugStr += GlobalConstant.SDK_VERSION + ";";
            debugStr += GlobalConstant.BUILD_ID;

            headers.add(new BasicHeader("debug-header", debugStr));
            headers.add(new BasicHeader("OS", "Android"));

        }
        descriptor.headers = headers;

        return descriptor;
    }
}
