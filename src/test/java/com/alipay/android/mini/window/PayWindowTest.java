package com.alipay.android.mini.window;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.MiniPay;
import com.alipay.android.mini.event.ActionType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import paygateway.PayGateway;

/**
 * Drives a pay in the payment window against the stand-in gateway: opens the gateway's window of
 * some elements and actions (by way of the cashier and the full cashier), clicks, reads.
 */
public abstract class PayWindowTest {

    static final String ORDER = "out_trade_no=\"T7\"&subject=\"Green tea\"&total_fee=\"3.50\"";

    PayGateway gateway;

    Activity caller;

    MiniPayActivity window;

    volatile String result;

    private ActivityController<MiniPayActivity> controller;

    @Before
    public void startGateway() throws Exception {
        gateway = new PayGateway(GlobalConstant.requestKey);
        GlobalConstant.gatewayUrl = gateway.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void endPay() {
        if (controller != null) {
            controller.destroy();
            // Destroying the window lets the paying thread return; waiting for its result keeps it
            // from outliving the gateway stopped next.
            waitFor(() -> result != null);
        }
        gateway.stop();
    }

    /** Pays the order and shows the gateway's window of names (its "window/<names>"). */
    void open(String names) {
        // MiniPay.pay returns only once the window has ended, since endPay destroys the window and
        // then waits for result. So it runs on its own thread, and result is volatile because that
        // thread writes it while waitFor reads it from the test thread.
        new Thread(() -> {
            try {
                result = MiniPay.pay(caller, ORDER);
            } catch (InterruptedException e) {
                result = "interrupted";
            }
        }).start();
        Intent[] started = new Intent[1];
        // The intent appears only once the paying thread reaches its startActivity, so it is
        // polled; the one-element array lets the lambda hand it out.
        waitFor(() -> (started[0] = shadowOf(caller).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(MiniPayActivity.class, started[0]).setup();
        window = controller.get();
        // The order's subject shows once the first window has loaded; switching earlier would act
        // on an empty window.
        waitFor(() -> texts().contains("Green tea"));
        fire(ActionType.Type.SwitchFull, null);
        waitFor(() -> texts().contains("Full cashier"));
        show(names);
    }

    /** Asks the gateway for the window of names from the window shown. */
    void show(String names) {
        fire(ActionType.Type.Submit, "{\"type\":\"window\",\"method\":\"" + names + "\"}");
        waitFor(() -> texts().contains(names));
    }

    /** Runs an action in the window as its elements do. */
    void fire(ActionType.Type type, String params) {
        try {
            window.fireActions(new ActionType[] {
                    new ActionType(type, new JSONObject(params == null ? "{}" : params)) });
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        idle();
    }

    void click(String text) {
        view(text).performClick();
        idle();
    }

    /** The shown view with text, one that takes clicks first. */
    View view(String text) {
        List<View> found = new ArrayList<>();
        window.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text,
                View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view containing the text, ignoring case, so only shown
        // views with exactly this text stay.
        found.removeIf(view -> !view.isShown() || !text.equals(((TextView) view).getText().toString()));
        assertTrue(text + " in " + texts(), !found.isEmpty());
        // false sorts before true, so clickable views come first; List.sort is stable, so equals
        // keep their tree order.
        found.sort(Comparator.comparing(view -> !view.isClickable()));
        return found.get(0);
    }

    /** The first shown view of type in the window. */
    <T extends View> T find(Class<T> type) {
        List<View> all = new ArrayList<>();
        collect(window.getWindow().getDecorView(), null, all);
        for (View view : all) {
            if (type.isInstance(view) && view.isShown()) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Only the texts are wanted; the views list is thrown away.
        collect(window.getWindow().getDecorView(), texts, new ArrayList<>());
        return texts;
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (view instanceof TextView && view.isShown() && texts != null) {
            texts.add(((TextView) view).getText().toString());
        }
        views.add(view);
        // The instanceof test in the condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts, views);
        }
    }

    /** The submitted values that the gateway's echo window shows, after pressing Submit. */
    List<String> submit() {
        click("Submit");
        waitFor(() -> texts().contains("echo"));
        return texts();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // Twenty seconds of real time from the first check.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // a little real time a step, so a slow worker thread is not overtaken by a timeout
            LockSupport.parkNanos(5_000_000L);
            // Moves the paused main looper's clock on by 50 ms, so delayed main-thread work also
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
