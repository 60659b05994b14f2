/*
 * Builds and runs HTTP GET or POST requests through the shared HttpClientWrapper singleton and
 * fills a ResponseDescriptor with the response body, timing and any "Msp-Param" headers. Before
 * each request, getProxy picks a proxy and writes it into the shared client's params, or removes
 * it. On API 11 and above it reads JVM proxy properties when the network looks like WAP; below
 * that it uses android.net.Proxy defaults on mobile networks. loadResponse is the main path and
 * lets I/O errors propagate; preConnect sends a keep-alive POST to a derived test URL and swallows
 * I/O errors.
 */
package com.alipay.android.app.refact.datasource.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.assist.LogAgent;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.refact.bean.RequestDescriptor;
import com.alipay.android.app.refact.bean.ResponseDescriptor;
import com.alipay.android.app.refact.datasource.IResponseWrapper;
import com.alipay.android.app.refact.datasource.utils.CookieManager;
import com.alipay.android.app.refact.datasource.utils.TrafficStatisticUtil;
import com.alipay.android.app.refact.datasource.utils.UrlUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.lib.plusin.protocol.RequestUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;

import unnamed.HttpClientWrapper;

public class NetResponseWrapper implements IResponseWrapper {

    /**
     * Encodes the request text as UTF-8 bytes. An empty or null content type falls back to a fixed
     * octet-stream type. Any throwable, including the checked encoding exception, is rethrown
     * unchecked through sneakyThrow.
     */
    private static ByteArrayEntity createEntity(String contentType, String requestText) {
        try {
            String type = TextUtils.isEmpty(contentType) ? "application/octet-stream;binary/octet-stream"
                : contentType;
            String charset = "utf-8";

            byte[] body = requestText.getBytes(charset);

            ByteArrayEntity requestEntity = new ByteArrayEntity(body);

            requestEntity.setContentType(type);
            return requestEntity;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns a proxy from the JVM proxy properties, but only when the network type is null or
     * contains "wap". For example, extra info "Some.WAP" is lowercased to "some.wap" and
     * qualifies, while "wifi" or "none" yield null.
     */
    private HttpHost resolveUrlProxy(String strUrl) {
        try {
            String mNetworkType = getNetworkType();
            if (mNetworkType == null || mNetworkType.contains("wap")) {
                URL url = new URL(strUrl);
                if (url != null) {
                    String host;
                    String port;
                    if ("https".equalsIgnoreCase(url.getProtocol())) {
                        host = System.getProperty("https.proxyHost");
                        port = System.getProperty("https.proxyPort");
                    } else {
                        host = System.getProperty("http.proxyHost");
                        port = System.getProperty("http.proxyPort");
                    }

                    if (!TextUtils.isEmpty(host)) {
                        // A host with a missing or non-numeric port makes parseInt throw
                        // NumberFormatException, which is rethrown unchecked.
                        return new HttpHost(host, Integer.parseInt(port));
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return null;
    }

    /**
     * Returns null if the connectivity lookup throws. getSystemProxy checks for that null.
     */
    private NetworkInfo getActiveNetworkInfo() {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) MspAssistUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo;
    }

    /**
     * Reports "wifi" for Wi-Fi and the lowercased extra info for other available networks. It
     * stays "none" when the network is unavailable or when any step throws, for example when there
     * is no active network or no extra info.
     */
    private String getNetworkType() {
        String mNetworkType = "none";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) MspAssistUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    mNetworkType = "wifi";
                } else {
                    mNetworkType = info.getExtraInfo().toLowerCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mNetworkType;
    }

    @Override
    public ResponseDescriptor loadResponse(RequestDescriptor requestDescriptor) throws IOException {
        // Traffic recording brackets the request: the start is recorded here and the end only
        // after the response has been read.
        boolean logTrafficInfo = GlobalContext.getInstance().getConfig().isTrafficLogEnabled();
        Context mAppContext = GlobalContext.getInstance().getContext();
        if (logTrafficInfo) {
            TrafficStatisticUtil.recordUidStart(mAppContext);
        }

        HttpClientWrapper httpClient = HttpClientWrapper.getInstance();

        String url = requestDescriptor.url;
        String postText = requestDescriptor.requestData;
        String contentType = requestDescriptor.contentType;
        List<Header> headers = requestDescriptor.headers;

        /**
         * 设置定制化参数
         */
        HttpParams params = httpClient.getParams();

        ResponseDescriptor rst = new ResponseDescriptor();

        // The proxy is written into the shared client's params and cleared when none is found, so
        // a proxy set by an earlier call on another network does not stay in effect.
        HttpHost httpHost = getProxy(url);

        if (httpHost != null) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
        } else {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        LogUtils.printDebug("requestData : " + postText);
        LogUtils.printDebug("request url : " + url);
        LogAgent.logEvent("SPSafePay", "doConnectUrl", url, GlobalContext.getInstance().getStatisticInfo());
        HttpUriRequest method;
        // Empty or null request data selects GET, and anything else selects POST with a body
        // entity. This also keeps createEntity from ever seeing null text on this path.
        if (TextUtils.isEmpty(postText)) {
            method = new HttpGet(url);
        } else {
            method = new HttpPost(url);
            ByteArrayEntity entity = createEntity(contentType, postText);
            ((HttpPost) method).setEntity(entity);
        }
        // The host header uses the URI authority, so a port is kept ("h.example:8443"). If the URL
        // does not parse, the header comes from GlobalConstant.safeUrl, or from a fixed default
        // host when that is empty. A safeUrl that also fails to parse adds no host header.
        try {
            URI uri = new URI(url);
            method.addHeader(new BasicHeader("host", uri.getAuthority()));
        } catch (URISyntaxException e) {
            if (!TextUtils.isEmpty(GlobalConstant.safeUrl)) {
                try {
                    URI safeuri = new URI(GlobalConstant.safeUrl);
                    method.addHeader(new BasicHeader("host", safeuri.getAuthority()));
                } catch (URISyntaxException e1) {
                }
            } else {
                method.addHeader(new BasicHeader("host", "mcgw.example"));
            }
        }

        // Caller headers are added after the host header, so a caller-supplied "host" becomes a
        // second header rather than a replacement.
        if (null != headers) {
            for (Header header : headers) {
                method.addHeader(header);

                LogUtils.printLog(" NetResponseWrapper header " + header.getName() + "  " + header.getValue());
            }
        }

        /**
         * 记录发起请求时间
         */
        rst.startTime = System.currentTimeMillis();

        // An IOException from execute propagates out of loadResponse, so endTime, the response
        // body and the traffic end record are all skipped.
        HttpResponse httpResponse = httpClient.execute(method, requestDescriptor.requestOption);

        /**
         * 记录请求结束时间
         */
        rst.endTime = System.currentTimeMillis();

        rst.responseData = RequestUtils.readResponseString(httpResponse);

        // mspHeaders is assigned only when at least one "Msp-Param" header came back; otherwise
        // the descriptor's field is left untouched.
        Header[] header = httpResponse.getHeaders("Msp-Param");
        if (header != null && header.length > 0) {
            rst.mspHeaders = header;
        }

        if (logTrafficInfo) {
            TrafficStatisticUtil.recordUidEnd(mAppContext);
            // The "#.00" pattern always prints two decimals and drops a zero integer part. For
            // example, 1536 bytes gives 1.5 and prints "1.50", while 512 bytes gives 0.5 and
            // prints ".50".
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String resultAll = "发送+接收:" + decimalFormat.format(TrafficStatisticUtil.getTotalTraffic() / 1024.0)
                    + "kb" + "  总共发送:"
                    + decimalFormat.format(TrafficStatisticUtil.getTxDelta() / 1024.0) + "kb" + "  总共接收:"
                    + decimalFormat.format(TrafficStatisticUtil.getRxDelta() / 1024.0) + "kb";

            LogUtils.printTagLog("traffic", resultAll);
        }
        return rst;
    }

    /**
     * Picks the proxy strategy by platform level: HONEYCOMB (API 11) and above use
     * resolveUrlProxy, and older releases use getSystemProxy.
     */
    public HttpHost getProxy(String url) {

        HttpHost httpHost;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            httpHost = resolveUrlProxy(url);
        } else {
            httpHost = getSystemProxy();
        }

        return httpHost;
    }

    /*
     * 预连接http
     */
    public void preConnect() {

        CookieManager.clearCookie(null);

        String url = UrlUtil.resolveUrl(GlobalConstant.gatewayUrl, null, true);
        LogAgent.logEvent("SPSafePay", "doPreConnectUrl", url, GlobalContext.getInstance().getStatisticInfo());

        // Every "gateway.do" in the resolved gateway URL becomes "test.htm", so the warm-up
        // request hits a different path on the same host.
        url = url.replace("gateway.do", "test.htm");

        HttpClientWrapper httpClient = HttpClientWrapper.getInstance();

        List<Header> headers = new ArrayList<Header>();
        try {
            URI uri = new URI(url);

            // Unlike loadResponse, this uses getHost, so any port is left out of the host header
            // here.
            headers.add(new BasicHeader("host", uri.getHost()));
        } catch (URISyntaxException e) {
            if (!TextUtils.isEmpty(GlobalConstant.safeUrl)) {
                try {
                    URI safeuri = new URI(GlobalConstant.safeUrl);

                    headers.add(new BasicHeader("host", safeuri.getHost()));
                } catch (URISyntaxException e1) {
                    e1.printStackTrace();
                }
            } else {
                headers.add(new BasicHeader("host", "mcgw.example"));
            }
        }

        // These headers ask the server to keep the connection open, up to 180 seconds and 100
        // requests, so the connection can serve later requests.
        headers.add(new BasicHeader("Accept-Charset", "UTF-8"));
        headers.add(new BasicHeader("Accept-Encoding", "gzip"));
        headers.add(new BasicHeader("Connection", "Keep-Alive"));
        headers.add(new BasicHeader("Keep-Alive", "timeout=180, max=100"));

        HttpParams params = httpClient.getParams();

        ResponseDescriptor rst = new ResponseDescriptor();

        HttpResponse httpResponse = null;

        try {

            // The proxy is applied to the shared params just as in loadResponse, so a warm-up
            // request also replaces whatever proxy an earlier request left there.
            HttpHost httpHost = getProxy(url);

            if (httpHost != null) {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
            } else {
                params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }

            HttpUriRequest method = new HttpPost(url);
            if (null != headers) {
                for (Header header : headers) {
                    method.addHeader(header);
                }
            }

            rst.startTime = System.currentTimeMillis();

            httpResponse = httpClient.execute(method, null);

        } catch (UnknownHostException e2) {
            e2.printStackTrace();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        rst.endTime = System.currentTimeMillis();

        rst.responseData = RequestUtils.readResponseString(httpResponse);

        // The null check guards the case where execute threw and no response exists.
        Header[] header = httpResponse != null ? httpResponse.getHeaders("Msp-Param") : null;
        if (header != null && header.length > 0) {
            rst.mspHeaders = header;
        }
    }

    /**
     * 获取系统代理配置
     */
    public HttpHost getSystemProxy() {
        // The proxy is returned only for an available mobile network whose default proxy host is
        // non-null. Wi-Fi, no network, or no host all give null.
        NetworkInfo mInfo = getActiveNetworkInfo();
        if (mInfo != null && mInfo.isAvailable() && mInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String mProxyHost = Proxy.getDefaultHost();
            int mProxyPort = Proxy.getDefaultPort();
            if (mProxyHost != null) {
                return new HttpHost(mProxyHost, mProxyPort);
            }
        }

        return null;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the caller's inferred T be RuntimeException, so the original
        // throwable escapes unchanged. The RuntimeException return type lets callers write "throw
        // sneakyThrow(e)", which satisfies the compiler's reachability check.
        throw (T) thrown;
    }
}
