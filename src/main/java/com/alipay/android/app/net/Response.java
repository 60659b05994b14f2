package com.alipay.android.app.net;

import com.alipay.android.lib.plusin.protocol.ProtocolType;

/**
 * What a gateway answer says about the exchange: its session and its protocol.
 */
public class Response {

    private String sessionId;

    private ProtocolType protocolType;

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
        this.protocolType = protocolType;
    }
}
