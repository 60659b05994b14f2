/*
 * Runs AuthActivity against a local AuthPage server. One test loads the page, drives its
 * JavaScript bridge from a separate thread, and checks the toast and the javascript: callback the
 * activity loads back. The other test stops the server before opening, so loading fails and the
 * error dialog's cancel button must finish the activity. Both tests wait through await, which is
 * handed suppliers that return null until the awaited value exists.
 */
package com.alipay.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdktest.Sdk.await;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.auth.js.JsBridge;
import com.quasarel.wdt.R;


import authpage.AuthPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    /**
     * Puts the page URL under KEY_URL and takes the activity through create, start and resume.
     */
    private static AuthActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra(AuthActivity.KEY_URL, url);
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    @Test
    public void pageToastGoesThroughTheBridgeAndBack() throws Exception {
        AuthPage page = new AuthPage();
        String url = page.start();
        try {
            ShadowWebView web = shadowOf(AuthActivity.getWebView(open(url)));
            // The activity loads the page body with loadDataWithBaseURL and the server URL as
            // base, so both the base and the data are compared with the server's page.
            ShadowWebView.LoadDataWithBaseURL loaded = await(web::getLastLoadDataWithBaseURL);
            assertEquals(url, loaded.baseUrl);
            assertEquals(AuthPage.PAGE, loaded.data);

            // the page's button: WebView calls the bridge on a thread of its own
            JsBridge bridge = (JsBridge) web.getJavascriptInterface(AuthActivity.BRIDGE);
            // join only waits for the bridge call itself; the toast and the callback URL come
            // later, hence the awaits after it.
            Thread button = new Thread(() -> bridge.handleMessage(AuthPage.TOAST_CALL));
            button.start();
            button.join();
            assertEquals("Authorised", await(ShadowToast::getTextOfLatestToast));
            String answer = await(() -> web.getLastLoadedUrl());
            // The reply is a javascript: URL that calls CALLBACK with a JSON object carrying the
            // call's clientId and error 0.
            assertTrue(answer, answer.startsWith("javascript:" + AuthActivity.CALLBACK + "({"));
            assertTrue(answer, answer.contains("\"clientId\":\"toast-1\"") && answer.contains("\"error\":0"));
        } finally {
            page.stop();
        }
    }

    @Test
    public void unreachablePageOffersRetryAndCancelEndsIt() throws Exception {
        AuthPage page = new AuthPage();
        String url = page.start();
        // Stopping the server right after starting it leaves a URL that answers nothing, so the
        // page load fails.
        page.stop();
        AuthActivity activity = open(url);
        // A ProgressDialog shows while the page loads; the supplier yields null until the latest
        // dialog is something else, the error AlertDialog.
        AlertDialog error = await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                ? null : (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.alipay_net_error), shadowOf(error).getMessage().toString());
        // The negative button is cancel; idling the main looper lets its click handler run before
        // isFinishing is checked.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
