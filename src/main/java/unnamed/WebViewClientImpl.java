package unnamed;

import android.webkit.WebViewClient;

import com.alipay.android.mini.uielement.UIWebView;

/**
 * Keeps the pages a web element's links open inside the element (with no client, the system
 * would hand them to a browser).
 */
public class WebViewClientImpl extends WebViewClient {

    private UIWebView element;

    /**
     * Any client set makes the WebView load links itself, since the default override returns
     * false.
     */
    public WebViewClientImpl(UIWebView element) {
        this.element = element;
    }
}
