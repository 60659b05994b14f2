/*
 * Shows a WebView sized from optional width and height attributes and loads the element value as a
 * URL. parseJson records height, width and alt. bindWebView applies them to the view's existing
 * layout params, enables JavaScript, turns off password saving and installs the client and
 * download handlers.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;

import org.json.JSONObject;

import unnamed.DownloadListenerImpl;
import unnamed.WebViewClientImpl;

public class UIWebView extends BaseElement {

    /** 高度 */
    private String height;
    /** 宽度 */
    private String width;
    /** 替代文字 */
    private String alt;

    protected UIWebView() {
    }

    /**
     * 重载
     */
    @Override
    protected void bindView(Activity activity, View rootView) {
        bindWebView(activity, (WebView) rootView);
    }

    /**
     * 绑定视图
     * @param activity
     * @param webView
     */
    protected void bindWebView(Activity activity, WebView webView) {

        // Without attributes the view fills the width and wraps the height.
        int viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (!TextUtils.isEmpty(width)) {
            viewWidth = UIPropUtil.parseWidth(width, activity);
        }
        if (!TextUtils.isEmpty(height)) {
            viewHeight = UIPropUtil.parseHeight(height, activity);
        }
        // Writes into the params the view already has, so the layout must have given it some.
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = viewHeight;
        params.width = viewWidth;

        // alt becomes the accessibility description, and stays null when absent.
        webView.setContentDescription(alt);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setDownloadListener(new DownloadListenerImpl(this, activity));
        // Nothing is loaded when the value is null; otherwise its toString is used as the URL.
        if (getValue() != null) {
            webView.loadUrl(getValue().toString());
        }
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        if (jsonObject.has("height")) {
            height = jsonObject.optString("height");
        }

        if (jsonObject.has("width")) {
            width = jsonObject.optString("width");
        }

        if (jsonObject.has("alt")) {
            alt = jsonObject.optString("alt");
        }
    }

    @Override
    public int getViewId() {
        // Always 0; this element reports no view id.
        return 0;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public JSONObject toJson() {
        // Writes only the base fields; the page adds no value of its own.
        return getBaseJson();
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_webview");
    }
}
