/*
 * Exercises three widgets on a Robolectric activity: the icon toast's text, the letter strip's
 * touch-to-letter mapping and its popup, and the end callback of the 3D rotation. Each test gets a
 * new activity, which also initializes the global context. show() gives views a fixed 40 by 520 px
 * size and lays them out, so code that depends on geometry has real bounds. Behaviour that depends
 * on time is driven by idling the main looper for a set duration instead of sleeping.
 */
package com.alipay.android.mini.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.mini.widget.animation.DisplayRotate3D;
import com.quasarel.wdt.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalContext.getInstance().init(activity);
    }

    /**
     * The view is wrapped in a new root that becomes the content view. It is then measured and
     * laid out at exactly 40 by 520, so its width and height are known before any draw or touch.
     * The LayoutParams alone would only take effect after a layout pass.
     */
    private <T extends View> T show(T view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(40, 520));
        activity.setContentView(root);
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 520);
        return view;
    }

    @Test
    public void iconToastShowsItsTextOverItsLayout() {
        CustomToast.showIconToast(activity, R.drawable.alipay_icon, "Paid");
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Paid", ((TextView) toast.findViewById(R.id.mini_toast_text)).getText().toString());
    }

    @Test
    public void letterStripReportsTheTouchedLetterAndHidesItsPopup() {
        AUBladeView strip = show(new AUBladeView(activity));
        strip.setItems(new ArrayList<Object>(Arrays.asList("A", "B", "C")));
        List<String> picked = new ArrayList<String>();
        strip.setOnItemClickListener(picked::add);
        // The strip is drawn once on a bitmap of the same size before it is touched, as it would
        // be on screen.
        strip.draw(new Canvas(Bitmap.createBitmap(40, 520, Bitmap.Config.ARGB_8888)));

        // 26 slots of 20 px, the three letters in the middle: "B" is slot 12
        long now = SystemClock.uptimeMillis();
        // The DOWN event alone must report the letter: y = 250 divided by 20 px slots gives 12.5,
        // which falls in slot 12.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 250, 0));
        assertEquals(Arrays.asList("B"), picked);
        // getPopupWindow is a static accessor that takes the strip. Its popup must show the picked
        // letter in its letterText view.
        PopupWindow popup = AUBladeView.getPopupWindow(strip);
        assertTrue(popup.isShowing());
        assertEquals("B", ((TextView) popup.getContentView().findViewById(R.id.letterText)).getText().toString());

        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 250, 0));
        // Lifting the finger does not hide the popup at once. Idling the main looper for 800 ms
        // lets its delayed dismiss run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(popup.isShowing());
    }

    @Test
    public void rotationTellsItsEndAfterTheTurn() {
        View card = show(new View(activity));
        // A one-element array is used so the lambda can set the flag.
        boolean[] done = new boolean[1];
        DisplayRotate3D.rotateIn(card, () -> done[0] = true);
        // 400 ms of main-looper time covers the whole turn, after which the end callback must have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(done[0]);
    }
}
