/*
 * Follows the guide window through its life cycle. Creating it records the current app version in
 * the "msp_guides" preferences, and each guide key shows only once. Tapping the guide's button
 * removes its view, and destroying the activity that hosts a guide drops the view. A stored
 * version that differs from the current one clears the per-key shown flags. restart() forces a new
 * singleton, so the version check made on creation runs again.
 */
package com.alipay.android.mini.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideWindowTest {

    /**
     * Clears the private static "instance" field by reflection so that getInstance builds a new
     * window. The field name here must match the one in GuideWindow.
     */
    private static GuideWindow restart() throws Exception {
        Field instance = GuideWindow.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return GuideWindow.getInstance();
    }

    @Test
    public void guideShowsOncePerKeyHidesOnTapAndComesBackAfterAnUpdate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalContext.getInstance().init(activity);
        SharedPreferences prefs = activity.getSharedPreferences("msp_guides", Context.MODE_PRIVATE);
        GuideWindow guide = restart();
        // A freshly built window stores the current version string under "version".
        assertEquals(DeviceInfo.getInstance(activity).getVersion(), prefs.getString("version", null));

        guide.showGuide(activity, "info", null);
        View view = GuideWindow.getGuideView(guide);
        assertNotNull(view.getParent());
        // Clicking button_img is the tap that dismisses the guide. It must detach the view and
        // clear the showing state.
        view.findViewById(com.quasarel.wdt.R.id.button_img).performClick();
        assertNull(view.getParent());
        assertFalse(guide.isGuideShowing());

        // "info" was already shown, so asking for it again shows nothing. A new key such as
        // "switch" still shows.
        guide.showGuide(activity, "info", null);
        assertFalse(guide.isGuideShowing());
        guide.showGuide(activity, "switch", null);
        assertTrue(guide.isGuideShowing());
        assertNotNull(GuideWindow.getGuideView(guide).getParent());
        ActivityController<MiniPayActivity> window = Robolectric.buildActivity(MiniPayActivity.class).setup();
        guide.showGuide(window.get(), "desc", null);
        // Destroying the MiniPayActivity that hosts the "desc" guide must hide the guide and
        // release its view.
        window.destroy();
        assertFalse(guide.isGuideShowing());
        assertNull("a closed window's guide is not kept", GuideWindow.getGuideView(guide));

        // Storing a different version and then restarting makes the window treat the app as
        // updated. It resets the shown flags, so "info" reads false again.
        prefs.edit().putString("version", "0.9").commit();
        restart();
        assertFalse(prefs.getBoolean("info", false));
    }
}
