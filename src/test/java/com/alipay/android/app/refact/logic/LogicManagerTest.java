/*
 * Drives LogicManager.addRequestSubject against a PayGateway that is started on a local URL before
 * each test and stopped after it, and checks the window data it returns. Each test builds its own
 * LogicManager. A second call on the same instance reaches the order of the first, so the instance
 * keeps session state between calls. Tests change the static GlobalConstant.gatewayUrl and
 * GlobalConstant.DEBUG; start sets the first again for each gateway, and the teardown resets
 * DEBUG. The cases cover the stored tid, a form left packed, gateway error codes, the debug local
 * file, a failing cached address and a WAP proxy.
 */
package com.alipay.android.app.refact.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.android.app.data.WindowFrameData;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.refact.datasource.utils.UrlUtil;
import com.alipay.android.app.refact.logic.util.ExternalinfoUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.mini.data.CssDataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import paygateway.PayGateway;

@RunWith(RobolectricTestRunner.class)
public class LogicManagerTest {

    /**
     * The order as key="value" pairs joined by &. The tests read T100, Green tea and 3.50 back
     * from the form the gateway answers with.
     */
    private static final String ORDER = "out_trade_no=\"T100\"&subject=\"Green tea\"&total_fee=\"3.50\"";
    /**
     * Action JSON of a pay submission. It is sent with "{}" as the order, so it depends on the
     * session of an earlier call to name the order.
     */
    private static final String PAY = "{\"type\":\"cashier\",\"method\":\"pay\"}";

    private PayGateway gateway;
    private String url;

    @Before
    public void startGateway() throws Exception {
        GlobalContext.getInstance().init(RuntimeEnvironment.getApplication());
        start(new PayGateway(GlobalConstant.requestKey));
    }

    /**
     * Keeps the gateway so stopGateway can stop it, and points GlobalConstant.gatewayUrl at the
     * URL it listens on. tamperedMd5LeavesFormPackedAndStopsGzip calls this again to swap in a
     * subclassed gateway.
     */
    private void start(PayGateway payGateway) throws Exception {
        gateway = payGateway;
        url = gateway.start();
        GlobalConstant.gatewayUrl = url;
    }

    @After
    public void stopGateway() {
        gateway.stop();
        // DEBUG is static, so a test that turns it on would otherwise leak it into later tests.
        GlobalConstant.DEBUG = false;
    }

    /**
     * optJSONObject gives null when the payload has no form, so a missing form shows up as a
     * NullPointerException at the caller's getString.
     */
    private static JSONObject form(Object frame) {
        return ((WindowFrameData) frame).getPayload().optJSONObject("form");
    }

    @Test
    public void orderGetsItsWindowAndPaySubmissionIsUnpaid() throws Exception {
        LogicManager logic = new LogicManager();
        WindowFrameData window = (WindowFrameData) logic.addRequestSubject(ORDER, "", url);
        assertEquals("cashier", window.getName());
        assertTrue(window.isDefaultType());
        assertEquals("Green tea", form(window).getString("subject"));
        assertEquals("3.50", form(window).getString("total_fee"));
        // The first answer also fills CssDataSource, so a label style is present afterwards.
        assertNotNull(CssDataSource.getInstance().getCss("label"));

        // the session of the first answer carries the submission to the same order
        JSONObject result = form(logic.addRequestSubject("{}", PAY, url));
        assertEquals("T100", result.getString("out_trade_no"));
        assertFalse(result.getBoolean("paid"));
    }

    @Test
    public void theTidOfTheFirstAnswerIsStoredWithTheClientKeyAndSentWithTheNextRequest() throws Exception {
        // load comes before clear, so a tid stored by an earlier test is dropped and the first
        // answer stores a fresh one.
        TidInfo.load();
        TidInfo.clear();
        // Slot 0 gets the new_client_key of the main request and slot 1 gets the tid of the pay
        // request.
        String[] sent = new String[2];
        gateway.on("cashier/main", (request, order) -> {
            sent[0] = request.getString("new_client_key");
            return new JSONObject().put("name", "cashier").put("form", new JSONObject());
        });
        gateway.on("cashier/pay", (request, order) -> {
            sent[1] = request.getString("tid");
            return new JSONObject().put("name", "result").put("form", new JSONObject());
        });
        LogicManager logic = new LogicManager();
        logic.addRequestSubject(ORDER, "", url);
        TidInfo stored = TidInfo.load();
        assertTrue(TidInfo.isHexString(stored.getTid()));
        // The key saved with the tid is the client key that the first request sent.
        assertEquals(sent[0], stored.getKey());

        logic.addRequestSubject("{}", PAY, url);
        // The pay request carries the tid that was stored after the first answer.
        assertEquals(stored.getTid(), sent[1]);
    }

    @Test
    public void tamperedMd5LeavesFormPackedAndStopsGzip() throws Exception {
        // Stops the default gateway before starting a subclass that changes compress, so
        // stopGateway then stops the new one.
        gateway.stop();
        start(new PayGateway(GlobalConstant.requestKey) {
            @Override
            protected void compress(JSONObject payload, String clientCss) throws Exception {
                super.compress(payload, clientCss);
                // Overwrites the md5 that super.compress set with a fixed value. The client's
                // check of it then fails, so the form stays in its packed quickpay shape and has
                // no subject.
                payload.put("md5", "0123456789abcdef0123456789abcdef");
            }
        });
        LogicManager logic = new LogicManager();
        JSONObject packed = form(logic.addRequestSubject(ORDER, "", url));
        assertTrue(packed.has("quickpay"));
        assertFalse(packed.has("subject"));

        // Even with the form left packed, the session still lets the pay submission reach order
        // T100.
        assertEquals("T100", form(logic.addRequestSubject("{}", PAY, url)).getString("out_trade_no"));
    }

    @Test
    public void gatewayErrorCodeEndsInNetError() throws Exception {
        try {
            // No order was sent first, so the gateway answers the pay with an error, and this ends
            // as a NetErrorException with client code 37.
            new LogicManager().addRequestSubject("{}", PAY, url);
            fail();
        } catch (NetErrorException e) {
            assertEquals(37, e.getClientErrorCode());
        }
    }

    @Test
    public void debugLocalTestReadsTheLocalFile() throws Exception {
        // With DEBUG on, an order that carries local_test is answered from the file at
        // ExternalinfoUtil.getLocalTestUrl instead of from the gateway.
        GlobalConstant.DEBUG = true;
        File file = new File(new java.net.URI(ExternalinfoUtil.getLocalTestUrl()));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"params\":{\"name\":\"local\",\"win\":{\"type\":\"transparent_dialog\"}}}"
                .getBytes(StandardCharsets.UTF_8));
        WindowFrameData window = (WindowFrameData) new LogicManager()
                .addRequestSubject("local_test=\"local\"&subject=\"x\"", "", url);
        assertEquals("local", window.getName());
        // The win type transparent_dialog in the file becomes window type 2.
        assertEquals(2, window.getWindowType());
    }

    @Test
    public void failedCachedAddressIsRetriedAtTheGateway() throws Exception {
        GlobalConstant.DEBUG = true;
        // Caches an address on a host under .invalid, which does not resolve. The request to it
        // fails and is made again at the gateway URL.
        UrlUtil.cacheIp(url, "http://nohost.invalid/gateway.do");
        assertEquals("cashier", ((WindowFrameData) new LogicManager().addRequestSubject(ORDER, "", url)).getName());
        // After the retry, resolving url gives url itself, so the failed cached address is no
        // longer used.
        assertEquals(url, UrlUtil.resolveUrl(url, url, false));
    }

    @Test
    public void gatewayThatGivesNoAnswerEndsInNetError() throws Exception {
        // Points the gateway URL at a local file whose text is not a gateway answer. clearIp drops
        // any cached address so that every attempt goes to that file.
        String local = ExternalinfoUtil.getLocalTestUrl();
        File file = new File(new java.net.URI(local));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "no answer".getBytes(StandardCharsets.UTF_8));
        GlobalConstant.gatewayUrl = local;
        UrlUtil.clearIp(local);
        try {
            new LogicManager().addRequestSubject(ORDER, "", local);
            fail();
        } catch (NetErrorException e) {
            // both attempts came back without an answer
        }
    }

    @Test
    public void proxyOfAWapNetworkIsNotUsedOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wap).setExtraInfo("cmwap");
        shadowOf(cm).setActiveNetworkInfo(wap);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        try {
            try {
                new LogicManager().addRequestSubject(ORDER, "", url);
                fail();
            } catch (Exception e) {
                // the operator's proxy can't be reached from here
            }
            // On Wi-Fi the same request succeeds, so the proxy is only used on the WAP network.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertEquals("cashier", ((WindowFrameData) new LogicManager().addRequestSubject(ORDER, "", url)).getName());
        } finally {
            // System properties outlive the test, so they are cleared even when an assertion
            // fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
