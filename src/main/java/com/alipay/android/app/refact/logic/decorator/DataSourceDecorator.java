/*
 * Wraps request parameters in an envelope and, on the way back, applies state sent by the server.
 * handleRequest nests the incoming JSON under params, beside the device model, namespace, API name
 * and API version. It places that under data, optionally prefixes it as a form field, then passes
 * it down the chain. handleResponse reads session, tid and mdap_log from the response JSON and
 * stores them in the shared request config, tid storage and assist settings, then returns the
 * re-serialized JSON.
 */
package com.alipay.android.app.refact.logic.decorator;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.util.LogUtils;

import org.json.JSONObject;

public class DataSourceDecorator extends BaseDecorator {
    public DataSourceDecorator() {}

    public DataSourceDecorator(BaseDecorator decorator) {
        super(decorator);
    }

    @Override
    public String handleRequest(String data, String url) {
        LogUtils.debug("DataSourceDecorator todo start " + data);
        JSONObject dataObj = new JSONObject();
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("device", Build.MODEL);

            paramsObj.put("namespace", requestConfig.getNamespace());
            paramsObj.put("api_name", requestConfig.getApiName());
            paramsObj.put("api_version", requestConfig.getApiVersion());

            // Example: data {"a":1} becomes a body shaped like
            // {"data":{"device":...,"namespace":...,"api_name":...,"api_version":...,"params":{"a":1}}}.
            // data must be a JSON object or parsing throws.
            paramsObj.put("params", new JSONObject(data));
            dataObj.put("data", paramsObj);
            data = dataObj.toString();

            // With a param name such as p, the body becomes p={...}, a form-style field; with an
            // empty or null name the bare JSON is sent.
            if (!TextUtils.isEmpty(requestConfig.getParamName())) {
                data = requestConfig.getParamName() + "=" + data;
            }

            if (nextDecorator != null) {
                nextDecorator.setRequestConfig(requestConfig);
                data = nextDecorator.handleRequest(data, url);
            } else {
                LogUtils.debug("DataSourceDecorator todo end " + data);
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }

        return data;
    }

    @Override
    public String handleResponse(String data) {
        LogUtils.debug("DataSourceDecorator todo start " + data);
        JSONObject root = null;
        try {
            root = new JSONObject(data);
            if (root.has("session")) {
                // Storing the session in the config lets later requests that use this config send
                // it, since CommonRequestDecorator reads getSession back.
                requestConfig.setSession(root.optString("session"));
            }
            if (root.has("tid")) {
                // The tid is paired with the client key held by the config, which
                // FirstRequestDecorator sets from its new_client_key, and with the current time.
                // It is persisted only if create returns an object.
                TidInfo info = TidInfo.create(root.optString("tid"), requestConfig.getClientKey(),
                        System.currentTimeMillis());
                if (info != null) {
                    info.save(GlobalContext.getInstance().getContext());
                }
            }
            if (root.has("mdap_log")) {
                MspAssistUtil.setMdapLogEnabled(root.optBoolean("mdap_log"));
            }
            // Unlike the request path, the response path ends here and does not call a next
            // decorator.
            data = root.toString();
            LogUtils.debug("DataSourceDecorator todo end " + data);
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
