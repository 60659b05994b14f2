/*
 * Holds one protocol exchange: its request, response, parsed JSON and integer result code. The
 * fields are filled through the constructors or setters and read back through the getters. dispose
 * drops the object references but keeps resultCode.
 */
package com.alipay.android.lib.plusin.protocol;

import com.alipay.android.app.net.Request;
import com.alipay.android.app.net.Response;
import com.alipay.android.app.sys.IDispose;

import org.json.JSONObject;

public class FrameData implements IDispose {

    private Request request;

    private Response response;

    private int resultCode;

    private JSONObject json;

    public void setRequest(Request request) {
        this.request = request;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * Parses the code as a decimal number, so "200" gives 200, while null or "abc" gives 0.
     */
    public void setResultCode(String code) {
        try {
            resultCode = Integer.valueOf(code);
        } catch (Exception e) {
            resultCode = 0;
        }
    }

    public FrameData() {
        super();
    }

    public FrameData(Request request, Response response) {
        super();
        this.request = request;
        this.response = response;
    }

    @Override
    public void dispose() {
        request = null;
        response = null;
        json = null;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public int getResultCode() {
        return resultCode;
    }

    public JSONObject getJson() {
        return json;
    }

}
