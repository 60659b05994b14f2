/*
 * Checks three device-identity pieces on Robolectric's application. The first is the client id
 * (apdidc) that DeviceClientIdManager creates and keeps in shared preferences. The second is the
 * token that ClientTokenManager builds from an ApdidInfo, and the third is PackageChangeReceiver,
 * which logs packages as they are added. Stored and token values are read back through
 * SecurityUtils.decrypt with SecurityUtils.getSeed(), so each test relies on encryption and
 * decryption sharing that seed.
 */
package com.alipay.mobilesecuritysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import com.alipay.mobilesecuritysdk.deviceID.ClientTokenManager;
import com.alipay.mobilesecuritysdk.deviceID.DeviceClientIdManager;
import com.alipay.mobilesecuritysdk.deviceID.SecurityUtils;
import com.alipay.mobilesecuritysdk.model.ApdidInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    /**
     * Robolectric gives each test a fresh application, so shared preferences start empty and the
     * first getApdidc call below has to create the id.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void apdidcIsTaggedKeptEncryptedAndTheSameNextTime() {
        // On this first call nothing is stored yet, so the id is generated and persisted; the call
        // at the end of the test must return the same value from storage.
        String apdidc = DeviceClientIdManager.getApdidc(app);
        byte[] bytes = Base64.decode(apdidc, Base64.DEFAULT);
        // The decoded id is 30 bytes long and starts with the fixed four-byte prefix checked on
        // the next line.
        assertEquals(30, bytes.length);
        assertArrayEquals(new byte[] { 0x7f, 0x7e, (byte) 0x90, (byte) 0x86 }, Arrays.copyOf(bytes, 4));
        // The persisted string differs from the returned id, yet decrypting it with the seed gives
        // the id back, so what is stored is the encrypted id.
        String stored = app.getSharedPreferences(DeviceClientIdManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(DeviceClientIdManager.PRIVATE_NAME, null);
        assertNotEquals(apdidc, stored);
        assertEquals(apdidc, SecurityUtils.decrypt(SecurityUtils.getSeed(), stored));
        assertEquals(apdidc, DeviceClientIdManager.getApdidc(app));
    }

    @Test
    public void tokenNeedsBothIdsAndCarriesItsTime() {
        // generateToken returns null while only the apdidc is set; adding an apdid lets it produce
        // an encrypted token.
        ApdidInfo info = new ApdidInfo();
        info.setApdidc(DeviceClientIdManager.generateApdidc("860000000000001"));
        assertNull(ClientTokenManager.generateToken(info));
        info.setApdid("apdid-1");
        long before = System.currentTimeMillis();
        // The decrypted token splits on underscore into a 40-character first part and a
        // millisecond time taken no earlier than just before the call.
        String[] token = SecurityUtils.decrypt(SecurityUtils.getSeed(), ClientTokenManager.generateToken(info)).split("_");
        assertEquals(40, token[0].length());
        assertTrue(Long.parseLong(token[1]) >= before);
    }

    @Test
    public void installedPackageIsNotedByTheManifestReceiver() throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.added";
        pkg.versionName = "2.1";
        shadowOf(app.getPackageManager()).installPackage(pkg);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added"));
        // Resolving ACTION_PACKAGE_ADDED through the package manager must find
        // PackageChangeReceiver, which shows the manifest declares it, before the test invokes it
        // directly.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(PackageChangeReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new PackageChangeReceiver().onReceive(app, added);
        // The log entry may appear after onReceive returns, so this polls the mobilesecuritysdk
        // tag for up to 200 × 20 ms = 4 s before checking the "name version" message.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("mobilesecuritysdk").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("com.example.added 2.1", ShadowLog.getLogsForTag("mobilesecuritysdk").get(0).msg);
    }
}
