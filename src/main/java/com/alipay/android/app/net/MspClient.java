/*
 * Posts a UTF-8 request body to the client's URL through the shared HTTP client wrapper; setUrl
 * can change the URL between requests. Each post asks for gzip and carries the interaction's
 * headers, and an I/O failure comes back as a NetErrorException.
 */
package com.alipay.android.app.net;

import android.content.Context;

import com.alipay.android.app.data.InteractionData;
import com.alipay.android.app.exception.NetErrorException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import unnamed.HttpClientWrapper;

/**
 * Posts request data to one SDK server address over the shared client.
 */
public class MspClient {

    private String url;

    public MspClient(Context ctx, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpResponse sendRequest(String reqData) {
        return sendRequestWithData(reqData, null);
    }

    /**
     * Sends reqData as the body, with the interaction's headers when given. A network failure
     * is a NetErrorException (error code 1).
     */
    public HttpResponse sendRequestWithData(String reqData, InteractionData data) {
        HttpPost post = new HttpPost(url);
        ByteArrayEntity entity = new ByteArrayEntity(reqData.getBytes(StandardCharsets.UTF_8));
        entity.setContentType(InteractionData.CONTENT_TYPE);
        post.setEntity(entity);
        post.addHeader("Accept-Encoding", "gzip");
        // The interaction's headers are added after Accept-Encoding, and addHeader keeps both
        // values if a name repeats.
        if (data != null && data.getHeaders() != null) {
            for (Header header : data.getHeaders()) {
                post.addHeader(header);
            }
        }
        try {
            return HttpClientWrapper.getInstance().execute(post, null);
        } catch (IOException e) {
            // Only IOException is wrapped: the message is the exception's class name, the cause is
            // kept, and error code 1 marks a network failure for callers. Other runtime errors
            // pass through unchanged.
            NetErrorException ex = new NetErrorException(e.getClass().getName(), e);
            ex.setErrorCode(1);
            throw ex;
        }
    }
}
