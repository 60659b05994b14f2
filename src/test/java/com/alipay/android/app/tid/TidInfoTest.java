/*
 * Checks that TidInfo.load moves a tid kept in the older SharedPreferences entries into the tid
 * store, and how clear, listTids and create with save treat that store. The legacy tid is built
 * the way load is expected to read it: DES in ECB mode with PKCS5 padding, under the first eight
 * bytes of the device DES key, then Base64.
 */
package com.alipay.android.app.tid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TidInfoTest {

    @Test
    public void legacyPreferenceTidMovesToTheStoreAndClearDropsIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(ctx);
        // a tid that an earlier test's pay stored goes
        TidInfo.load();
        TidInfo.clear();
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                Arrays.copyOf(DeviceInfo.getDesKey(ctx).getBytes(StandardCharsets.UTF_8), 8), "DES"));
        String legacyTid = Base64.getEncoder().encodeToString(des.doFinal("08a1f3".getBytes(StandardCharsets.UTF_8)));
        SharedPreferences prefs = ctx.getSharedPreferences("SharedPref", 0);
        prefs.edit().putString("sharedtid", legacyTid).putString("sharedkey", "k1").commit();

        TidInfo info = TidInfo.load();
        assertEquals("08a1f3", info.getTid());
        assertEquals("k1", info.getKey());
        // The legacy entry is removed once it has moved, so a second load cannot bring it back.
        assertFalse(prefs.contains("sharedtid"));
        assertEquals(Arrays.asList("08a1f3"), TidInfo.listTids());

        TidInfo.clear();
        assertTrue(TidInfo.listTids().isEmpty());
        // After clear, load still returns an object, but one whose tid is null.
        assertNull(TidInfo.load().getTid());

        // A tid saved after clear is the only one listed.
        TidInfo.create("0b2c", "k2", 5).save(ctx);
        assertEquals(Arrays.asList("0b2c"), TidInfo.listTids());
    }

    @Test
    public void clearWithNoTidLoadedStillDropsTheStoredOne() {
        Context ctx = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(ctx);
        TidInfo.load();
        // The first clear runs with a tid possibly loaded and the second with none loaded. Both
        // must leave the store empty.
        TidInfo.clear();
        TidInfo.clear();
        assertTrue(TidInfo.listTids().isEmpty());
    }
}
