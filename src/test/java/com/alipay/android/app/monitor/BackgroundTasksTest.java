/*
 * Robolectric tests of the monitor's background work against a service gateway started for each
 * test. They cover crash reports written to today's log folder, and a TaskManager round that
 * uploads earlier days' logs, deletes them and removes a cached installer file. Logs live under
 * date-named subfolders of the configured log directory, and the tests seed earlier days by
 * writing files into a fixed past folder.
 */
package com.alipay.android.app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sdktest.Sdk.await;

import android.app.Application;

import com.alipay.android.app.sys.GlobalContext;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import mspservices.ServiceGateway;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdktest.Sdk;
import unnamed.CrashReport;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {

    private Application app;
    private ServiceGateway gateway;
    private File root;

    @Before
    public void startGateway() throws Exception {
        gateway = Sdk.startServices();
        app = RuntimeEnvironment.getApplication();
        // root is the configured log directory, and today's logs sit in a subfolder named by
        // formatCurrentTime("yyyy-MM-dd").
        root = new File(GlobalContext.getInstance().getConfig().getLogDir());
    }

    @After
    public void stopGateway() {
        Sdk.stopServices(gateway);
    }

    /** A log file of an earlier day. */
    private File oldLog(String name, String... lines) throws Exception {
        // A fixed past folder never matches today's name, so the round treats these files as
        // earlier logs.
        File file = new File(root, "2020-01-01/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.asList(lines));
        return file;
    }

    @Test
    public void roundUploadsEarlierLogsKeepsTodaysAndClearsTheCachedInstaller() throws Exception {
        CrashReport crash = new CrashReport(MonitorEnum.AppCrash, "at Pay.run");
        crash.setMessage("boom");
        crash.send();
        File today = new File(root, CrashReport.formatCurrentTime("yyyy-MM-dd") + "/msp_crash.log");
        assertEquals("boom", new JSONObject(Files.readAllLines(today.toPath()).get(0)).getString("message"));
        File old = oldLog("msp_ui.log", "{\"step\":1}", "{\"step\":2}");
        // An empty file in the cache directory; the test checks only that the round deletes it.
        File installer = new File(app.getCacheDir(), "支付宝.apk");
        installer.createNewFile();

        TaskManager.getInstance().run();
        // The old UI log's two lines arrive as two gateway entries in file order, and today's
        // crash line is not among them.
        assertEquals(2, gateway.logs.size());
        assertEquals(2, gateway.logs.get(1).getInt("step"));
        // The old file is deleted asynchronously, so the test polls until it is gone instead of
        // checking at once.
        await(() -> old.exists() ? null : true);
        assertTrue(today.exists());
        assertFalse(installer.exists());
    }

    @Test
    public void aCrashOnAThreadLeavesTodaysCrashLine() throws Exception {
        // The uncaught exception goes to the handler that writes crash lines, and join waits for
        // that handler to finish before the file is read.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        File today = new File(root, CrashReport.formatCurrentTime("yyyy-MM-dd") + "/msp_crash.log");
        JSONObject line = new JSONObject(Files.readAllLines(today.toPath()).get(0));
        assertEquals(MonitorEnum.AppCrash.getTag(), line.getString("type"));
        assertEquals("boom", line.getString("message"));
        assertTrue(line.getString("trace").startsWith("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void notFoundKeepsOnlyCrashAndUiLogs() throws Exception {
        // With the gateway answering 404, the other old log is still deleted while the crash log
        // stays.
        gateway.answerLogsWith(404);
        File crash = oldLog("msp_crash.log", "{}");
        File other = oldLog("msp_pay.log", "{}");
        TaskManager.getInstance().run();
        await(() -> other.exists() ? null : true);
        assertTrue(crash.exists());
    }
}
