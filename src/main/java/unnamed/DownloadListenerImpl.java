/*
 * WebView download listener. It turns a page's download request into a DownLoad event whose params
 * is the URL, and dispatches it from the web element so the form handles the download.
 */
package unnamed;

import android.app.Activity;
import android.webkit.DownloadListener;

import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.uielement.UIWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page in a web element offers a file: the form downloads and installs it (DownLoad).
 */
public class DownloadListenerImpl implements DownloadListener {

    private UIWebView element;

    private Activity activity;

    public DownloadListenerImpl(UIWebView element, Activity activity) {
        this.element = element;
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String disposition, String mimeType,
                                long length) {
        try {
            // Only the URL goes into the event; the user agent, disposition, MIME type and length
            // are dropped.
            ActionType download = new ActionType(ActionType.Type.DownLoad, new JSONObject().put("params", url));
            element.dispatchEvent(element, new MiniEventArgs(download));
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, neither of which a literal
            // key with a String value can give, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
