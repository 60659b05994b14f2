package com.alipay.android.app.net;

import com.alipay.android.app.data.InteractionData;

import org.json.JSONObject;

/**
 * A request a frame leads to: the URL, the parameters and data to send with the interaction's
 * headers, in the answer's request mode, within its session.
 */
public class Request {

    private String url;

    private JSONObject params;

    private JSONObject data;

    private InteractionData interactionData;

    private String mode;

    private String sessionId;

    private String messageId;

    /**
     * The session and message id are not taken here. They are set afterwards through their
     * setters.
     */
    public Request(String url, JSONObject params, JSONObject data, InteractionData interactionData,
                   String mode) {
        this.url = url;
        this.params = params;
        this.data = data;
        this.interactionData = interactionData;
        this.mode = mode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
