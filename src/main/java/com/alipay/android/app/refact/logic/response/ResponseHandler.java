/*
 * Reads the data object and result code out of a raw gateway answer, then copies any ldc_data,
 * ldc_state and ldc_extra values from its Msp-Param headers into the shared LdcManager, so later
 * requests send them back.
 */
package com.alipay.android.app.refact.logic.response;

import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.app.refact.bean.ResponseDescriptor;
import com.alipay.android.app.refact.logic.LdcManager;
import com.alipay.android.app.util.ExceptionUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the gateway's answer {"data":{"code":…,"params":{…}}}: content is the data object, code
 * its result code (0 for success), and the Msp-Param headers bring new routing data.
 */
public class ResponseHandler {

    public ResponseDescriptor handleResponse(ResponseDescriptor descriptor, LdcManager ldcManager)
            throws JSONException, FailOperatingException {
        // A body that isn't JSON throws JSONException here; a JSON body without a "data" object
        // fails with code 5.
        JSONObject data = new JSONObject(descriptor.responseData).optJSONObject("data");
        if (data == null) {
            throw new FailOperatingException(ExceptionUtils.buildMessage("response_data_empty", 5));
        }
        // A missing code reads as 0, the same as success.
        descriptor.code = data.optInt("code");
        descriptor.content = data.toString();
        if (descriptor.mspHeaders != null) {
            for (Header header : descriptor.mspHeaders) {
                // The limit of 2 splits only at the first '=', so ldc_data=a=b keeps "a=b"; a
                // header without '=' is skipped.
                String[] pair = header.getValue().split("=", 2);
                if (pair.length < 2) {
                    continue;
                }
                if ("ldc_data".equals(pair[0])) {
                    descriptor.ldcData = pair[1];
                } else if ("ldc_state".equals(pair[0])) {
                    descriptor.ldcState = pair[1];
                } else if ("ldc_extra".equals(pair[0])) {
                    descriptor.ldcExtra = pair[1];
                }
            }
        }
        // Values this answer didn't bring stay null, and LdcManager then keeps its earlier ones.
        ldcManager.updateData(descriptor.ldcData);
        ldcManager.updateState(descriptor.ldcState);
        ldcManager.updateExtra(descriptor.ldcExtra);
        return descriptor;
    }
}
