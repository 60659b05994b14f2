package com.alipay.sdk.auth.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message between the page and the app: a "call" from the page or a "callback" to it.
 */
public class CallInfo {

    /** The answer's "error"; its ordinal is the value the page gets. */
    public enum CallError {
        /**
         * The ordinals are what the page sees. Reordering these, or inserting before
         * RUNTIME_ERROR, changes the values 0, 1 and 2.
         */
        NONE_ERROR, INVALID_PARAMETER, RUNTIME_ERROR
    }

    /**
     * msgType is fixed at construction; the other fields are set afterwards.
     */
    private final String msgType;
    private String clientId;
    private String functionName;
    private String bundleName;
    private JSONObject parameter;

    public CallInfo(String msgType) {
        this.msgType = msgType;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public JSONObject getParameter() {
        return parameter;
    }

    public void setParameter(JSONObject parameter) {
        this.parameter = parameter;
    }

    /**
     * The message as the page reads it, with the keys the page sends.
     */
    public JSONObject toJson() throws JSONException {
        // The keys are the page's own, such as func and param rather than the field names. A null
        // field leaves its key out, since put with a null value removes it.
        return new JSONObject().put("msgType", msgType).put("clientId", clientId).put("func", functionName)
                .put("param", parameter).put("bundleName", bundleName);
    }
}
