/*
 * Turns one request description into the gateway's answer, read from the network or a local file.
 */
package com.alipay.android.app.refact.datasource;

import com.alipay.android.app.refact.bean.RequestDescriptor;
import com.alipay.android.app.refact.bean.ResponseDescriptor;

import java.io.IOException;

/**
 * A source of gateway answers.
 */
public interface IResponseWrapper {

    ResponseDescriptor loadResponse(RequestDescriptor requestDescriptor) throws IOException;
}
