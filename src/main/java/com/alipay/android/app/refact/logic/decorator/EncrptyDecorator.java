/*
 * Handles the encryption layer of the chain. On requests, when the config asks for encryption, the
 * whole body is encrypted with the config's key and wrapped as req_data in a new JSON object;
 * otherwise the body passes through unchanged. On responses, the params object is taken from the
 * response. When encryption is on, its res_data string is decrypted with the same key to give the
 * payload, which then goes to the next decorator or is returned.
 */
package com.alipay.android.app.refact.logic.decorator;

import android.text.TextUtils;

import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogUtils;

import org.json.JSONObject;

public class EncrptyDecorator extends BaseDecorator {
    public EncrptyDecorator() {}

    public EncrptyDecorator(BaseDecorator decorator) {
        super(decorator);
    }

    @Override
    public String handleResponse(String data) {
        LogUtils.debug("EncrptyDecorator todo start ");
        JSONObject root = null;
        String respData = null;
        try {
            root = new JSONObject(data);
            // Without encryption the params object itself is the payload; params must be present
            // in the response, since its absence makes this line throw.
            respData = root.optJSONObject("params").toString();

            if (requestConfig.needEncrypt()) {
                String encryptedStr;
                encryptedStr = root.optJSONObject("params").optString("res_data");
                // An empty or missing res_data counts as a failure and is raised as
                // FailOperatingException instead of being passed on.
                if (TextUtils.isEmpty(encryptedStr)) {
                    throw new FailOperatingException(
                            ExceptionUtils
                                    .buildMessage("encrtyedStr_empty", 4));
                }
                // Decryption uses the same config key as request encryption, so needEncrypt and
                // getEncryptKey must give matching values for a request and its response.
                respData = TriDes.decrypt(requestConfig.getEncryptKey(),
                        encryptedStr);
            }

            LogUtils.info("respData:" + respData);

            if (nextDecorator != null) {
                nextDecorator.setRequestConfig(requestConfig);
                respData = nextDecorator.handleResponse(respData);
            } else {
                LogUtils.debug("EncrptyDecorator undo end " + respData);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }

        return respData;
    }

    @Override
    public String handleRequest(String data, String url) {
        LogUtils.debug("EncrptyDecorator todo start " + data);

        JSONObject root = new JSONObject();
        try {
            if (requestConfig.needEncrypt()) {
                // Example: body {"a":1} becomes {"req_data":"<ciphertext>"}, and the original JSON
                // survives only inside the encrypted string.
                root.put("req_data", JsonUtils.encrypt(requestConfig.getEncryptKey(), data));
                data = root.toString();
            }

            if (nextDecorator != null) {
                nextDecorator.setRequestConfig(requestConfig);
                data = nextDecorator.handleRequest(data, url);
            } else {
                LogUtils.debug("EncrptyDecorator todo end ");
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }

        return data;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
