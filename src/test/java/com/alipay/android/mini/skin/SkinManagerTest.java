/*
 * Checks that the skin manager resolves a name in the default theme to the app's own drawable
 * resource, and returns null for a drawable or -1 for a color it cannot find.
 */
package com.alipay.android.mini.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;

import com.alipay.android.app.sys.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void defaultThemeGivesItsResourcesAndAnUnknownNameNone() {
        GlobalContext.getInstance().init(RuntimeEnvironment.getApplication());
        SkinManager skins = SkinManager.getInstance();
        Drawable icon = skins.getDrawable("alipay_icon");
        assertNotNull(icon);
        // Compares the resource id the shadow records the drawable was loaded from, so the test
        // fails if any other image is returned under this name.
        assertEquals(com.quasarel.wdt.R.drawable.alipay_icon, shadowOf(icon).getCreatedFromResId());
        assertNull(skins.getDrawable("mini_no_such_skin"));
        assertEquals(-1, skins.getColor("mini_no_such_skin"));
    }
}
