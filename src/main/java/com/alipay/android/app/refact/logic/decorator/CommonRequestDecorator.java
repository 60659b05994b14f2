/*
 * Request-side step in a chain of decorators. It parses the incoming body as a JSON object and
 * adds four things to it: an action object built from the shared request config's type and method,
 * the gzip flag, an optional session and the stored tid. The enriched JSON then goes to the next
 * decorator, which first receives the same config, or is returned as the final string when there
 * is none. The response side returns null.
 */
package com.alipay.android.app.refact.logic.decorator;

import android.text.TextUtils;

import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.util.LogUtils;

import org.json.JSONObject;

public class CommonRequestDecorator extends BaseDecorator {
    public CommonRequestDecorator() {}

    public CommonRequestDecorator(BaseDecorator decorator) {
        super(decorator);
    }

    @Override
    public String handleRequest(String data, String url) {
        LogUtils.debug("CommonRequestDecorator todo start  " + data);
        JSONObject root = new JSONObject();
        try {
            root = new JSONObject(data);
            if (root != null) {
                JSONObject actionObject = new JSONObject();
                actionObject.put("type", requestConfig.getType());
                actionObject.put("method",requestConfig.getMethod());
                root.put("action", actionObject);
                root.put("gzip",requestConfig.isGzip());
                // Session is put only when the config holds a non-empty one; otherwise the key is
                // left out of the body.
                if (!TextUtils.isEmpty(requestConfig.getSession())) {
                    root.put("session",requestConfig.getSession());
                }
                TidInfo info = TidInfo.load();
                if (info != null) {
                    root.put("tid", info.getTid());
                }
            }

            if (nextDecorator != null) {
                // The config is pushed to the next decorator before delegating, so the next step
                // reads the same settings as this one.
                nextDecorator.setRequestConfig(requestConfig);
                data = nextDecorator.handleRequest(root.toString(), url);
            } else {
                data = root.toString();
                LogUtils.debug("CommonRequestDecorator todo end  " + data);
            }
            return data;
        } catch (Throwable e) {
            // Any failure, including a JSONException from a body that is not a JSON object,
            // propagates as the original throwable.
            throw rethrow(e);
        }
    }

    @Override
    public String handleResponse(String data) {

        return null;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
