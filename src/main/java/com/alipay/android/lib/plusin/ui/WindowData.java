package com.alipay.android.lib.plusin.ui;

import com.alipay.android.app.net.Request;
import com.alipay.android.app.net.Response;
import com.alipay.android.lib.plusin.protocol.FrameData;

import org.json.JSONObject;

/**
 * Frame data that describes a window.
 */
public abstract class WindowData extends FrameData {

    /**
     * False until parse runs or the setter is called.
     */
    private boolean partialUpdate;

    public WindowData(Request request, Response response) {
        super(request, response);
    }

    public abstract String getName();

    public abstract int getWindowType();

    public abstract boolean isDefaultType();

    /**
     * Data without a window description only updates the window on screen; subclasses read the
     * description.
     */
    public void parse(JSONObject json) {
        // Sets only the flag. json is not read here, so null is accepted.
        setPartialUpdate(true);
    }

    public boolean isPartialUpdate() {
        return partialUpdate;
    }

    public void setPartialUpdate(boolean partialUpdate) {
        this.partialUpdate = partialUpdate;
    }
}
