/*
 * Checks how CssDataSource picks its style sheets and builds its version: the md5 of the android
 * sheet followed by that of the common sheet. The sheets come from the bundled raw resources until
 * updateCss writes new ones to files, which later loads prefer. restart clears the private static
 * instance by reflection, so getInstance loads again as on a fresh start of the app.
 */
package com.alipay.android.mini.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alipay.android.app.encrypt.MD5;
import com.alipay.android.app.sys.GlobalContext;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CssDataSourceTest {

    /** A new start of the app: the store loads again from its files. */
    private static CssDataSource restart() throws Exception {
        Field instance = CssDataSource.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return CssDataSource.getInstance();
    }

    private static String md5(String text) {
        return MD5.encryptMd5_32_byte(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void bundledSheetsGiveWayToTheGatewaysAndStay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        InputStream android = app.getResources().openRawResource(com.quasarel.wdt.R.raw.androidcss);
        InputStream common = app.getResources().openRawResource(com.quasarel.wdt.R.raw.commoncss);
        // The bundled version is the md5 of androidcss followed by the md5 of commoncss.
        String bundled = md5(new String(android.readAllBytes(), StandardCharsets.UTF_8))
                + md5(new String(common.readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(bundled, restart().getCssVersion());

        String newCommon = "{\"button\":{\"color\":\"#ffffff\"}}";
        String newAndroid = "{\"label\":{\"font-size\":\"16\"}}";
        // updateCss takes the common sheet first and the android sheet second, the reverse of the
        // version order.
        CssDataSource.getInstance().updateCss(newCommon, newAndroid);
        // getCss gives the rule for one selector as JSON text.
        assertEquals("{\"font-size\":\"16\"}", CssDataSource.getInstance().getCss("label"));
        assertEquals(newCommon, new String(Files.readAllBytes(new File(app.getFilesDir(), "commoncss.json").toPath()),
                StandardCharsets.UTF_8));
        // After a restart the version comes from the written files, so the update outlives the
        // instance.
        assertEquals(md5(newAndroid) + md5(newCommon), restart().getCssVersion());
    }

    @Test
    public void withoutAContextTheStoreStillStarts() throws Exception {
        Field context = GlobalContext.class.getDeclaredField("context");
        context.setAccessible(true);
        // Removes the context and the android sheet file, so the restart has to load without
        // either. Any exception it throws fails the test.
        context.set(GlobalContext.getInstance(), null);
        Field path = CssDataSource.class.getDeclaredField("androidCssPath");
        path.setAccessible(true);
        new File((String) path.get(null)).delete();
        try {
            restart();
        } finally {
            // Puts the context back and rebuilds the instance, so later tests find a normal store.
            GlobalContext.getInstance().init(RuntimeEnvironment.getApplication());
            restart();
        }
    }
}
