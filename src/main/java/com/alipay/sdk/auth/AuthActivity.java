package com.alipay.sdk.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.alipay.android.app.down.HttpClientUtil;
import com.alipay.sdk.auth.js.CallInfo;
import com.alipay.sdk.auth.js.JsBridge;
import com.quasarel.wdt.payservice.R;

import org.json.JSONException;

import unnamed.AuthActivityHolder;
import unnamed.AuthMessageTask;
import unnamed.AuthRetryTask;
import unnamed.CancelClickListener;
import unnamed.ExitClickListener;
import unnamed.JavascriptRunnable;
import unnamed.JsCallbackBridge;
import unnamed.NetErrorReporter;

/**
 * The authorisation page: the page at the intent's "url" in a WebView. The page calls the app
 * through the object BRIDGE (JsBridge.handleMessage with a message's JSON) and gets each answer
 * in its function CALLBACK.
 */
public class AuthActivity extends Activity {

    public static final String KEY_URL = "url";

    public static final String BRIDGE = "JsBridge";

    public static final String CALLBACK = "onJsBridgeCallback";

    private WebView webView;

    private String url;

    /**
     * The one dialog on screen; show() swaps it, so at most one is ever up.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(KEY_URL);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript must be on before the page loads, or the page can't reach BRIDGE.
        webView.addJavascriptInterface(new JsBridge(this, new JsCallbackBridge(this)), BRIDGE);
        setContentView(webView);
        new AuthActivityHolder(this).start();
    }

    /**
     * Dismisses the current dialog before showing the next one. null only clears it.
     */
    private void show(Dialog next) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = next;
        if (dialog != null) {
            dialog.show();
        }
    }

    private void showPage(String page) {
        // Clears the progress or error dialog before the page appears.
        show(null);
        // The page's own url is the base, so its relative links and scripts resolve against it.
        webView.loadDataWithBaseURL(url, page, "text/html", "utf-8", null);
    }

    /**
     * Hands an answer of the bridge to the page.
     */
    public static void postCallback(AuthActivity activity, CallInfo callInfo) {
        try {
            // The answer goes in as the script CALLBACK({...}), with the JSON as an object
            // literal. It runs on the UI thread, where WebView must be used.
            activity.runOnUiThread(new JavascriptRunnable(activity, CALLBACK + "(" + callInfo.toJson() + ")"));
        } catch (JSONException e) {
            // An answer that can't become JSON is dropped, and the page gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * The page could not be fetched: the user may try again or leave.
     */
    public static void showNetError(AuthActivity activity, String message) {
        // A null message falls back to the generic network error text. Retry work goes to a new
        // thread, not the main thread.
        activity.show(new AlertDialog.Builder(activity).setTitle(R.string.alipay_confirm_title)
                .setMessage(message != null ? message : activity.getString(R.string.alipay_net_error))
                .setPositiveButton(R.string.alipay_redo, (d, which) -> new Thread(new AuthRetryTask(activity)).start())
                .setNegativeButton(R.string.alipay_cancel, new CancelClickListener(activity)).create());
    }

    /**
     * Fetches the page and shows it; runs off the main thread.
     */
    public static void loadPage(AuthActivity activity) {
        // Progress is queued first, so it shows before the blocking fetch starts.
        activity.runOnUiThread(new AuthMessageTask(activity, activity.getString(R.string.alipay_processing)));
        try {
            String page = HttpClientUtil.getString(activity.url, false);
            // The page is shown on the UI thread, where the WebView lives.
            activity.runOnUiThread(() -> activity.showPage(page));
        } catch (Exception e) {
            // Any failure, not only I/O, goes to the network error dialog.
            activity.runOnUiThread(new NetErrorReporter(activity, e));
        }
    }

    /**
     * The page can't be shown for another reason: the user can only leave.
     */
    public static void showDataError(AuthActivity activity, String message) {
        // A null message falls back to the generic data error text.
        activity.show(new AlertDialog.Builder(activity).setTitle(R.string.alipay_confirm_title)
                .setMessage(message != null ? message : activity.getString(R.string.alipay_data_error))
                .setPositiveButton(R.string.alipay_ensure, new ExitClickListener(activity)).create());
    }

    /**
     * The user leaves without authorising.
     */
    public static void cancel(AuthActivity activity) {
        activity.show(null);
        // This only sets the result; the activity stays open here.
        activity.setResult(RESULT_CANCELED);
    }

    /**
     * Shows that something is under way.
     */
    public static void showProgress(AuthActivity activity, String message) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(message);
        activity.show(progress);
    }

    public static WebView getWebView(AuthActivity activity) {
        return activity.webView;
    }
}
