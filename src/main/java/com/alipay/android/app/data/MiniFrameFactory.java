/*
 * Turns a gateway answer's JSON into window data. createWindow pairs the old frame's request with
 * a new response and the next window id, and populate has window data parse its own JSON.
 */
package com.alipay.android.app.data;

import com.alipay.android.app.net.Response;
import com.alipay.android.lib.plusin.protocol.FrameData;
import com.alipay.android.lib.plusin.protocol.IFrameFactory;
import com.alipay.android.lib.plusin.protocol.ProtocolType;
import com.alipay.android.lib.plusin.ui.WindowData;

import org.json.JSONObject;

/**
 * Makes the cashier's window data from a gateway answer: {"name":…,"win":{…},"form":{…},
 * "session":…,"actions":[…]}. Each window gets the next window id.
 */
public class MiniFrameFactory implements IFrameFactory {

    private int lastWindowId;

    @Override
    public synchronized WindowData createWindow(FrameData oldPageData) {
        JSONObject json = oldPageData.getJson();
        // A missing "session" or "name" becomes an empty string and missing "actions" becomes
        // null. Ids run 1, 2, 3 for each factory, and the synchronized method keeps them unique
        // across threads.
        WindowFrameData window = new WindowFrameData(oldPageData.getRequest(),
                new Response(json.optString("session")), json.optString("name"), ++lastWindowId, json,
                json.optJSONArray("actions"));
        window.setJson(json);
        return window;
    }

    @Override
    public void populate(FrameData data) {
        if (data instanceof WindowData) {
            ((WindowData) data).parse(data.getJson());
        }
    }

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.Mini;
    }
}
