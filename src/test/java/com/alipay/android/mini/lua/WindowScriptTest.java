/*
 * Runs MiniPay.pay on its own thread against a local PayGateway whose cashier/main answer carries
 * a Lua script and a form with a title label and a More button. The test then builds the
 * MiniPayActivity that pay starts and waits for the button. Each test checks the script's effects
 * through toasts, view text and the msp log: reading and setting elements, click handlers, stored
 * data, a timer, a network post, error reporting, and a handler that still runs after a
 * keep_previous child window is dismissed. pay stays running while the window is open, and endPay
 * interrupts it and stops the gateway.
 */
package com.alipay.android.mini.lua;

import static com.alipay.android.app.pay.MiniPayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.MiniPay;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.window.MiniPayActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import paygateway.PayGateway;

/**
 * A window whose data carries a Lua script, served by the stand-in gateway and shown in the
 * payment window of a pay.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowScriptTest {

    /**
     * The order whose subject becomes the text of the title label.
     */
    private static final String ORDER = "out_trade_no=\"T200\"&subject=\"Green tea\"&total_fee=\"3.50\"";

    private PayGateway gateway;

    /**
     * pay does not return while its window is open, so it runs here while the test thread drives
     * the window.
     */
    private Thread payThread;

    @After
    public void endPay() {
        // The interrupt ends the pending pay, and the thread swallows the resulting
        // InterruptedException.
        payThread.interrupt();
        gateway.stop();
    }

    /**
     * Pays the order in a window of a title label, a "More" button without an action and the
     * script, and returns the window once it shows.
     */
    private MiniPayActivity open(String script) throws Exception {
        gateway = new PayGateway(GlobalConstant.requestKey);
        GlobalConstant.gatewayUrl = gateway.start();
        // The script begins with a Lua global named gateway that holds the URL, so scripts can
        // post to it.
        String text = "gateway = '" + GlobalConstant.gatewayUrl + "'\n" + script;
        // Every cashier/main request is answered with this window, and order.subject fills the
        // title.
        gateway.on("cashier/main", (request, order) -> new JSONObject().put("name", "cashier")
                .put("win", new JSONObject().put("type", "default")).put("script", text)
                .put("form", new JSONObject().put("elements", new JSONArray()
                        .put(new JSONObject().put("type", "label").put("name", "title").put("text", order.subject))
                        .put(new JSONObject().put("type", "button").put("name", "more").put("text", "More")))));
        // A plain, set-up Activity serves as the caller from which pay launches its window.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        payThread = new Thread(() -> {
            try {
                MiniPay.pay(caller, ORDER);
            } catch (InterruptedException e) {
                // the test is over
            }
        });
        payThread.start();
        Intent[] started = new Intent[1];
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the caller's shadow and the window is built from it.
        waitFor(() -> (started[0] = shadowOf(caller).getNextStartedActivity()) != null);
        MiniPayActivity window = Robolectric.buildActivity(MiniPayActivity.class, started[0]).setup().get();
        // Waiting for the More button means the form, and with it the script, is set up before the
        // test acts.
        waitFor(() -> view(window, "More") != null);
        return window;
    }

    private static TextView view(Activity window, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, so "Clicked"
        // finds "Clicked 2". The first match is used.
        window.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    private static boolean scriptErrorReported() {
        // Script errors are logged under the tag msp with this prefix, so an error counts only
        // once it has been logged.
        return ShadowLog.getLogsForTag("msp").stream().anyMatch(log -> log.msg.startsWith("lua script error"));
    }

    @Test
    public void scriptReadsAndSetsElementsReactsToClicksKeepsDataAndRunsATimer() throws Exception {
        // The script toasts the title and counts clicks in data. It sets a 100 ms timer that
        // formats 3.5 as money, and posts '{}' to the gateway, toasting the code in the answer.
        MiniPayActivity window = open("local title = doc:getById('title')\n"
                + "win:toast('Paying for ' .. title:attr('text'))\n"
                + "data:write('clicks', 0)\n"
                + "doc:getById('more'):event('onclick', function()\n"
                + "  data:write('clicks', data:read('clicks') + 1)\n"
                + "  title:attr('text', 'Clicked ' .. data:read('clicks'))\n"
                + "end)\n"
                + "win:setTimeout(function() win:toast('Due ' .. alipay:tomoney('3.5')) end, 100)\n"
                + "net:post(gateway, '{}', function(answer)\n"
                + "  win:toast('Gateway code ' .. string.match(answer, '\"code\":(%d+)'))\n"
                + "end)\n");
        assertTrue(ShadowToast.showedToast("Paying for Green tea"));

        view(window, "More").performClick();
        view(window, "More").performClick();
        // Two clicks take clicks from 0 to 2, and the title text to Clicked 2.
        assertEquals("Clicked 2", view(window, "Clicked").getText().toString());

        // tomoney turns 3.5 into 3.50.
        waitFor(() -> ShadowToast.showedToast("Due 3.50"));
        // The gateway answers the bare '{}' post with its BAD_REQUEST code, which the script pulls
        // out with string.match.
        waitFor(() -> ShadowToast.showedToast("Gateway code " + PayGateway.BAD_REQUEST));
        assertFalse(scriptErrorReported());
    }

    @Test
    public void scriptErrorsAndAMissingNodeReachTheErrorHandlerAndTheWindowStays() throws Exception {
        // The click handler raises an error. getById of an unknown id gives nil, so calling attr
        // on it errors and stops the script before its last toast.
        MiniPayActivity window = open("doc:getById('more'):event('onclick', function() error('not now') end)\n"
                + "win:toast('node ' .. tostring(doc:getById('nothing')))\n"
                + "doc:getById('nothing'):attr('text', 'x')\n"
                + "win:toast('not reached')\n");
        assertTrue(ShadowToast.showedToast("node nil"));
        assertFalse(ShadowToast.showedToast("not reached"));
        assertTrue(scriptErrorReported());

        // Clears the log so the next check sees only the error raised by the click.
        ShadowLog.clear();
        view(window, "More").performClick();
        assertTrue(scriptErrorReported());
        // An error in a handler is reported but neither closes the window nor ends the pay.
        assertFalse(window.isFinishing());
        assertTrue(payThread.isAlive());
    }

    @Test
    public void theScriptOfAWindowStillRunsAfterItsKeepPreviousChildIsDismissed() throws Exception {
        MiniPayActivity window = open("doc:getById('more'):event('onclick', function() win:toast('Still here') end)\n");
        // A keep_previous window submit opens a child window that shows keep_previous over this
        // one. The Back action then dismisses it.
        window.fireActions(new ActionType[] { new ActionType(ActionType.Type.Submit,
                new JSONObject().put("type", "window").put("method", "keep_previous")) });
        waitFor(() -> view(window, "keep_previous") != null);
        window.fireActions(new ActionType[] { new ActionType(ActionType.Type.Back) });
        waitFor(() -> view(window, "keep_previous") == null);

        // The click handler that was set before the child appeared still toasts after the child is
        // gone.
        view(window, "More").performClick();
        assertTrue(ShadowToast.showedToast("Still here"));
        assertFalse(scriptErrorReported());
    }
}
