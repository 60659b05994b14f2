/*
 * Shows one web page in its own activity. onCreate builds a WebView in code and puts it into the
 * layout's frame, then feeds the page title and loading progress from the chrome client into the
 * header views. The "cookie" extra is stored for the "url" extra before that url loads. One click
 * handler serves all three toolbar buttons and tells them apart by view id.
 */
package com.alipay.android.mini.window;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.app.util.ResUtils;

/**
 * Shows the web page of its "url" extra, with the "cookie" extra set for it (layout
 * mini_web_view): the page's title, its loading progress, and back, forward and refresh.
 */
public class MiniWebActivity extends Activity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId("mini_web_view"));
        final TextView title = (TextView) findViewById(ResUtils.getId("mini_web_title"));
        final ProgressBar progress = (ProgressBar) findViewById(
                ResUtils.getId("mini_web_ProgressBar_loading"));
        // The WebView is created here and added to the frame, not taken from the layout.
        webView = new WebView(this);
        ((ViewGroup) findViewById(ResUtils.getId("mini_webView_frame"))).addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }

            @Override
            public void onProgressChanged(WebView view, int percent) {
                progress.setProgress(percent);
                // Percent runs from 0 to 100: at 40 the bar shows 40 percent, and at 100 it is
                // hidden.
                progress.setVisibility(percent < 100 ? View.VISIBLE : View.GONE);
            }
        });
        for (String id : new String[] { "mini_webview_back", "mini_webview_forward",
                "mini_webview_refresh" }) {
            findViewById(ResUtils.getId(id)).setOnClickListener(this);
        }
        String url = getIntent().getStringExtra("url");
        String cookie = getIntent().getStringExtra("cookie");
        // The cookie is stored only when it is non-empty, under the page's own url, and before
        // loadUrl so that the first request carries it.
        if (!TextUtils.isEmpty(cookie)) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getId("mini_webview_refresh")) {
            webView.reload();
        } else if (view.getId() == ResUtils.getId("mini_webview_forward")) {
            webView.goForward();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
