/*
 * Builds the opening request body from scratch, treating the incoming data as an external info
 * string rather than JSON. It gathers the stored tid, or renews the key when there is none. It
 * also collects the user agent, Alipay presence, CSS version, channel app key, utdid and a newly
 * generated client key, lets MspAssistUtil add its own fields, and chooses the action. The new
 * client key is written into the shared request config so the response side can pair it with a tid
 * issued by the server. The result goes down the chain or is returned; handleResponse returns
 * null.
 */
package com.alipay.android.app.refact.logic.decorator;

import android.text.TextUtils;

import com.alipay.android.app.MspInitAssistService;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.pay.channel.ChannelInfo;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.util.FrameUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.mini.data.CssDataSource;

import org.json.JSONObject;

public class FirstRequestDecorator extends BaseDecorator {
    public FirstRequestDecorator() {}

    public FirstRequestDecorator(BaseDecorator decorator) {
        super(decorator);
    }

    @Override
    public String handleRequest(String data, String url) {
        LogUtils.debug("FirstRequestDecorator todo start " +data);
        GlobalContext context = GlobalContext.getInstance();
        TidInfo info = TidInfo.load();
        JSONObject root = new JSONObject();

        try {
            // A stored tid is sent when present; otherwise the key is renewed and no tid field is
            // added.
            if (!TextUtils.isEmpty(info.getTid())) {
                root.put("tid", info.getTid());
            } else {
                info.renewKey();
            }
            root.put("user_agent", context.getConfig().getUserAgent(info));
            root.put("has_alipay", DeviceInfo.hasAlipay(context.getContext()));
            // The raw data string is embedded as a string value, not parsed, so it need not be
            // valid JSON.
            root.put("external_info", data);
            root.put("css_md5",CssDataSource.getInstance().getCssVersion());
            MspInitAssistService mspInitAssistService = MspInitAssistService
                    .getInstance();
            if (mspInitAssistService != null) {
                ChannelInfo channelInfo = mspInitAssistService
                        .getChannelInfo();
                if (channelInfo != null) {
                    root.put("app_key",
                            channelInfo.getAppKey());
                }
            }
            root.put("utdid",context.getUtdid());
            // A new client key is generated on every call and saved on the config, replacing any
            // earlier one.
            String newClientKey = TidInfo.generateTid();
            root.put("new_client_key",newClientKey);
            requestConfig.setClientKey(newClientKey);
            MspAssistUtil
                    .fillParams(root);
            JSONObject actionObject = new JSONObject();
            // When the biz type read from data is setting, the action is forced to type setting
            // and method list; all other requests take type and method from the config.
            if ("setting".equals(
                    FrameUtils.getBizType(data))) {
                actionObject.put("type", "setting");
                actionObject.put("method", "list");
            } else {
                actionObject.put("type", requestConfig.getType());
                actionObject.put("method",requestConfig.getMethod());
            }
            root.put("action", actionObject);
            root.put("gzip",requestConfig.isGzip());

            if (nextDecorator != null) {
                nextDecorator.setRequestConfig(requestConfig);
                data = nextDecorator.handleRequest(root.toString(), url);
            } else {
                data = root.toString();
                LogUtils.debug("FirstRequestDecorator todo end " + data);
            }
            return data;
        } catch (Throwable e) {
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
