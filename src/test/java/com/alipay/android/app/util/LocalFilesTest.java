/*
 * Checks small local-file helpers under Robolectric. ChannelConfig reads an asset, LogBaseHelper
 * promotes a temp log to a user log and clears it, and FileUtils formats sizes and checks URIs and
 * APK files.
 */
package com.alipay.android.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.alipay.android.app.assist.LogBaseHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void channelConfigReadsTheAsset() {
        ChannelConfig config = new ChannelConfig();
        config.loadConfig(ctx);
        assertEquals("wdt_shop", config.getProperty("app_key"));
    }

    @Test
    public void userLogIsPromotedReadAndCleared() {
        LogBaseHelper.appendToTempLog(ctx, "a;");
        LogBaseHelper.appendToTempLog(ctx, "b;");
        // Appended pieces are joined in order with nothing between them. Reading gives the
        // promoted user log.
        assertEquals("a;b;", LogBaseHelper.readUserLog(ctx, null));
        LogBaseHelper.clearUserLog(ctx, null);
        // Once cleared, reading gives null rather than an empty string.
        assertNull(LogBaseHelper.readUserLog(ctx, null));
    }

    @Test
    public void fileUtilities() throws Exception {
        // 1536 bytes are 1.5 KB and show as 1KB, not as 2KB or 1.5KB.
        assertEquals("1KB", FileUtils.formatSize(1536));
        assertTrue(FileUtils.isLocalUri(Uri.parse("file:///sdcard/a.apk")));
        File notApk = new File(ctx.getFilesDir(), "a.apk");
        notApk.createNewFile();
        // An empty file named .apk is still reported as an invalid package.
        assertTrue(FileUtils.isInvalidApk(ctx, notApk.getPath()));
    }
}
