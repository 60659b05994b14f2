package com.alipay.android.app.refact.bean;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.protocol.HttpContext;

/**
 * One request to the gateway as the data source sends it.
 */
public class RequestDescriptor {

    public String name;

    public String requestType;

    /**
     * A file: url makes ResponseWrapperFactory read a local answer instead of the network.
     */
    public String url;

    public List<Header> headers;

    public String mspGwUrl;

    /**
     * The body; an empty body makes a GET.
     */
    public String requestData;

    public String contentType;

    public HttpContext requestOption;
}
