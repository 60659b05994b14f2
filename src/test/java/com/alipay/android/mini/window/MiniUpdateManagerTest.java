/*
 * Tests the SDK update flow and the plain file downloader against a services gateway started
 * before each test and stopped after it. checkUpdate posts notification 1 to offer the update.
 * Sending its intent downloads the package with HTTP Range requests, which the gateway records,
 * and then starts the installer from the application. When the connection is cut, a retry
 * notification appears whose intent resumes from the bytes already saved.
 */
package com.alipay.android.mini.window;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdktest.Sdk.await;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.down.FileDownloader;
import com.alipay.android.app.pay.GlobalConstant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import mspservices.ServiceGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdktest.Sdk;

@RunWith(RobolectricTestRunner.class)
public class MiniUpdateManagerTest {

    private Application app;
    private ServiceGateway gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = Sdk.startServices();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopGateway() {
        Sdk.stopServices(gateway);
    }

    /**
     * Returns the notification only while its text matches, and null otherwise. await therefore
     * keeps polling past an earlier notification posted under the same id 1.
     */
    private Notification notification(String text) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return await(() -> {
            Notification n = shadowOf(nm).getNotification(1);
            return n != null && text.equals(n.extras.getString(Notification.EXTRA_TEXT)) ? n : null;
        });
    }

    /**
     * The installer intent must be a VIEW of a package-archive whose bytes equal the gateway's
     * package. After a 200 ms pause for the file's permissions to be set, the file must not be
     * writable by others.
     */
    private Intent installer() throws Exception {
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertArrayEquals(gateway.apk(), Files.readAllBytes(apk.toPath()));
        Thread.sleep(200);
        assertFalse("others may not write it", Files.getPosixFilePermissions(apk.toPath())
                .contains(PosixFilePermission.OTHERS_WRITE));
        return install;
    }

    @Test
    public void choiceUpdateDownloadsOnTapAndGoesToTheInstaller() throws Exception {
        MiniUpdateManager.getInstance().checkUpdate();
        Notification offer = notification(app.getString(com.quasarel.wdt.R.string.msp_update_notify));
        offer.contentIntent.send();
        installer();
        // A full fetch sends one range from 0 to the last byte; a 1000-byte package, for example,
        // gives "bytes=0-999".
        assertTrue(gateway.ranges.contains("bytes=0-" + (gateway.apk().length - 1)));
    }

    @Test
    public void interruptedDownloadResumesFromItsProgress() throws Exception {
        // The gateway cuts the first download after 200 bytes, so the retry must ask for
        // "bytes=200-" up to the last byte instead of starting over.
        gateway.cutFromStartAt(200);
        MiniUpdateManager.getInstance().checkUpdate();
        notification(app.getString(com.quasarel.wdt.R.string.msp_update_notify)).contentIntent.send();
        notification("下载失败，点击重试").contentIntent.send();
        installer();
        assertTrue(gateway.ranges.contains("bytes=200-" + (gateway.apk().length - 1)));
    }

    /**
     * Runs a FileDownloader to the given file and returns "finish" or "failure" from its listener.
     * The one-slot array carries the outcome out of the callbacks.
     */
    private String download(String url, File file) throws InterruptedException {
        FileDownloader downloader = new FileDownloader();
        downloader.setUrl(url);
        downloader.setFilePath(file.getPath());
        String[] end = new String[1];
        downloader.setProgressListener(new FileDownloader.IDownloadProgress() {
            public void onFinish() {
                end[0] = "finish";
            }

            public void onProgress(float progress) {
            }

            public void onFailure() {
                end[0] = "failure";
            }
        });
        downloader.start();
        return await(() -> end[0]);
    }

    @Test
    public void plainDownloadTellsAFailedFetchFromAWholeFile() throws Exception {
        String base = GlobalConstant.gatewayUrl.replace("/gateway.do", "");
        File file = new File(app.getCacheDir(), "temp.apk");
        // A missing path and a refused connection on loopback port 1 both report failure. The same
        // file path then receives the whole package on a successful download.
        assertEquals("failure", download(base + "/missing.apk", file));
        assertEquals("failure", download("http://127.0.0.1:1/msp.apk", file));
        assertEquals("finish", download(base + "/msp.apk", file));
        assertArrayEquals(gateway.apk(), Files.readAllBytes(file.toPath()));
    }
}
