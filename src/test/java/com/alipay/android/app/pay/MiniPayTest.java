/*
 * Robolectric tests that open the order form with a Gson-built order, tap its pay button, build
 * the payment window from the intent it starts, and drive that window with keyboard taps and its
 * Pay button. Each outcome is read from the order form's result view and compared with
 * Result.build for a status code, memo and result text. A fresh local pay gateway per test answers
 * the window's requests.
 */
package com.alipay.android.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.android.mini.window.MiniPayActivity;
import com.google.gson.Gson;
import com.quasarel.wdt.gooddetail.activity.NewOrderFormActivity;
import com.quasarel.wdt.gooddetail.responsedto.GoodsOrderInfoDto;
import com.wowotuan.appfactory.utility.Util;
import com.quasarel.wdt.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import paygateway.PayGateway;
import standin.AppServer;

/**
 * The pay from the shop's order form through the payment window, against the stand-in
 * gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniPayTest {

    private PayGateway gateway;

    private Activity caller;

    private ActivityController<MiniPayActivity> windowController;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, unlike the gateway, which starts per test.
        AppServer.start(0);
    }

    @Before
    public void startGateway() throws Exception {
        gateway = new PayGateway(GlobalConstant.requestKey);
        // start returns the gateway's URL, and the pay reads the gateway address from this static
        // field, so it must be set before the pay button is tapped.
        GlobalConstant.gatewayUrl = gateway.start();
        GoodsOrderInfoDto order = new Gson().fromJson(
                "{\"ordernum\":\"T100\",\"goodsname\":\"Green tea\",\"price\":\"3.50\"}", GoodsOrderInfoDto.class);
        // setup takes the order form through create, start and resume, so its views exist for
        // findViewById.
        caller = Robolectric.buildActivity(NewOrderFormActivity.class,
                new Intent().putExtra("orderinfo", order)).setup().get();
    }

    @After
    public void stopGateway() {
        // a pay still open ends with its window, so that the order form's task doesn't hold the next test's
        windowController.destroy();
        // awaitResult also asserts the order-end flag, so every test, including those without a
        // result assertion, must leave the pay ended.
        awaitResult();
        gateway.stop();
    }

    /**
     * Pays the order with the order form's pay button and returns the payment window once it
     * shows the cashier.
     */
    private MiniPayActivity payAndOpenWindow() {
        caller.findViewById(com.quasarel.wdt.gooddetail.R.id.neworderform_pay).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it finds; getNextStartedActivity
        // consumes the intent, so it must be stored on the poll that sees it.
        waitFor(() -> (started[0] = shadowOf(caller).getNextStartedActivity()) != null);
        assertEquals(MiniPayActivity.class.getName(), started[0].getComponent().getClassName());
        windowController = Robolectric.buildActivity(MiniPayActivity.class, started[0]).setup();
        MiniPayActivity window = windowController.get();
        // The keyboard view appearing is taken as the sign that the cashier has loaded.
        waitFor(() -> keyboard(window) != null);
        return window;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Polls for up to 10 s of wall time, advancing the main looper by 50 ms each round so that
        // posted and delayed tasks get to run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The result that the order form shows once the pay has ended. */
    private String awaitResult() {
        TextView shown = (TextView) caller.findViewById(com.quasarel.wdt.gooddetail.R.id.neworderform_result);
        waitFor(() -> shown.getText().length() > 0);
        // The result text alone is not enough: the order form must also have stored orderend as
        // true in its shared settings.
        assertTrue(Util.getBooleanFromShares(caller, "orderend", false));
        return shown.getText().toString();
    }

    private static KeyboardView keyboard(Activity window) {
        return (KeyboardView) window.findViewById(R.id.keyboard_view);
    }

    /**
     * Taps the keys of digits on the window's keyboard.
     */
    private static void type(Activity window, String digits) {
        KeyboardView view = keyboard(window);
        for (char digit : digits.toCharArray()) {
            for (Keyboard.Key key : view.getKeyboard().getKeys()) {
                // A key's first code is compared with the char, so digit keys must carry their
                // character code; for example, '1' is 49.
                if (key.codes[0] == digit) {
                    // The touch point is the key's centre plus the view's padding, which
                    // KeyboardView subtracts again when mapping touches to keys; for example, a
                    // key at x 0 with width 100 and padding 8 gives x 58.
                    float x = key.x + key.width / 2f + view.getPaddingLeft();
                    float y = key.y + key.height / 2f + view.getPaddingTop();
                    long now = SystemClock.uptimeMillis();
                    // A down and an up 10 ms later at the same point make one tap on that key.
                    view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown text views count, so hidden parts of the layout cannot satisfy the
        // assertions.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // Recurses depth-first into children, so the texts come out in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void pressPay(Activity window) {
        View content = window.findViewById(R.id.mini_layout);
        List<View> buttons = new ArrayList<>();
        // findViewsWithText matches ignoring case and by containment, hence the check that the
        // first match is a Button; the double cast lets a List<View> be passed where an ArrayList
        // is required.
        content.findViewsWithText((ArrayList<View>) (List<?>) buttons, "Pay", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(buttons.get(0) instanceof Button);
        buttons.get(0).performClick();
    }

    @Test
    public void sixDigitsPaidInTheCashierEndUnpaid() {
        MiniPayActivity window = payAndOpenWindow();
        List<String> shown = texts(window.findViewById(R.id.mini_layout));
        // The cashier must show the goods name and price of the order built in startGateway.
        assertTrue(shown.toString(), shown.contains("Green tea") && shown.contains("3.50"));

        type(window, "123456");
        pressPay(window);

        // Without setPaid, the gateway leaves the order unpaid, so six digits end in code 4000
        // with paid false.
        assertEquals(Result.build(4000, caller.getString(R.string.msp_memo_server_cancel),
                "out_trade_no=\"T100\"&paid=\"false\""), awaitResult());
        waitFor(window::isFinishing);
    }

    @Test
    public void anOrderThatTheGatewayHasPaidEndsInThePaidResult() {
        MiniPayActivity window = payAndOpenWindow();
        // The order is marked paid at the gateway before the password is typed.
        gateway.setPaid("T100");
        type(window, "123456");
        pressPay(window);

        assertEquals(Result.build(9000, caller.getString(R.string.mini_str_null),
                "out_trade_no=\"T100\"&paid=\"true\""), awaitResult());
    }

    @Test
    public void backEndsInTheCancelResult() {
        MiniPayActivity window = payAndOpenWindow();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        window.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Back is pressed twice: the first press only removes the keyboard view, and the second
        // leaves the window with code 6001 and empty result text.
        assertNull("the first back closes the keyboard", keyboard(window));
        window.onKeyDown(KeyEvent.KEYCODE_BACK, back);

        assertEquals(Result.build(6001, caller.getString(R.string.msp_memo_user_cancel), ""), awaitResult());
    }

    @Test
    public void shortPasswordShowsTheElementsMessageAndStays() {
        MiniPayActivity window = payAndOpenWindow();
        type(window, "123");
        pressPay(window);
        // A toast posted to the main looper appears only once the looper runs it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Enter the six-digit payment password", ShadowToast.getTextOfLatestToast());
        // An empty result view shows that the pay has not ended.
        assertEquals("", ((TextView) caller.findViewById(com.quasarel.wdt.gooddetail.R.id.neworderform_result)).getText().toString());
        assertNotNull(keyboard(window));
    }

    /**
     * Pays with six digits in window; the error dialog shows the network error and its cancel
     * ends the pay in the network error result.
     */
    private void payEndsInTheNetworkErrorResult(MiniPayActivity window) {
        type(window, "123456");
        pressPay(window);
        String message = caller.getString(R.string.mini_net_error);
        // Waits for an alert whose message is the network error string, not just any alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The negative button is the cancel that ends the pay with code 6002.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Result.build(6002, caller.getString(R.string.msp_net_error), ""), awaitResult());
    }

    @Test
    public void gatewayErrorEndsInTheErrorResult() {
        // This gateway path's handler throws, so the pay request fails and the window reports it
        // as a network error.
        gateway.on("cashier/pay", (request, order) -> {
            throw new JSONException("gateway down");
        });
        payEndsInTheNetworkErrorResult(payAndOpenWindow());
    }

    @Test
    public void aGatewayThatIsDownEndsInTheNetworkErrorResult() {
        MiniPayActivity window = payAndOpenWindow();
        // Stopping the gateway after the cashier has loaded makes only the pay request fail.
        gateway.stop();
        payEndsInTheNetworkErrorResult(window);
    }

    @Test
    public void anEmptyGatewaySettingPaysAtTheDefaultGateway() throws Exception {
        gateway.stop();
        gateway = new PayGateway(GlobalConstant.requestKey);
        // The test expects the default address, which is used when gatewayUrl is empty, to reach a
        // gateway on this fixed port.
        gateway.start(8091);
        GlobalConstant.gatewayUrl = "";
        // The test passes when the window reaches the cashier through the default gateway.
        payAndOpenWindow();
    }
}
