package com.alipay.android.app.net;

import com.alipay.android.lib.plusin.protocol.ProtocolType;

import org.json.JSONObject;

/**
 * What a gateway answer says about the exchange: its session and its protocol, and the request
 * it asks for next (URL, data, mode, message id).
 */
public class Response {

    private String sessionId;

    private ProtocolType protocolType;

    private String requestUrl;

    private JSONObject requestData;

    private String requestMode;

    private String messageId;

    /**
     * Only the session is set at construction; the other fields start null. MiniFrameFactory
     * passes "" when the answer has no session.
     */
    public Response(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        // The protocol is set after construction, once the answer has been read.
        this.protocolType = protocolType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public String getRequestMode() {
        return requestMode;
    }

    public String getMessageId() {
        return messageId;
    }
}
