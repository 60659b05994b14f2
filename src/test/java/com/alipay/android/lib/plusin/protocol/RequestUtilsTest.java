/*
 * Sends a first cashier request to a local PayGateway through RequestUtils and through
 * HttpClientUtil, and reads the gzipped answer back. envelope puts the request at
 * data.params.req_data, encrypted with GlobalConstant.requestKey. subject takes
 * data.params.res_data, decrypts it with TriDes under the same key and reads the form's subject.
 * Both ends therefore must share that key.
 */
package com.alipay.android.lib.plusin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alipay.android.app.down.HttpClientUtil;
import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.util.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paygateway.PayGateway;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    private PayGateway gateway;
    private String url;

    @Before
    public void startGateway() throws Exception {
        gateway = new PayGateway(GlobalConstant.requestKey);
        url = gateway.start();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** A first cashier request in the gateway's envelope, as the update check builds its own. */
    private static String envelope() throws Exception {
        // external_info holds the order in the same key="value" form the client sends, and the
        // action names cashier/main as a first request does.
        JSONObject request = new JSONObject().put("external_info", "out_trade_no=\"T7\"&subject=\"Pen\"")
                .put("action", new JSONObject().put("type", "cashier").put("method", "main"));
        return new JSONObject().put("data", new JSONObject().put("params",
                new JSONObject().put("req_data", JsonUtils.encrypt(GlobalConstant.requestKey, request.toString()))))
                .toString();
    }

    private static String subject(String answer) throws Exception {
        // A JSONException here, for a missing data, params or res_data, fails the test.
        String resData = new JSONObject(answer).getJSONObject("data").getJSONObject("params").getString("res_data");
        return new JSONObject(TriDes.decrypt(GlobalConstant.requestKey, resData)).getJSONObject("form")
                .getString("subject");
    }

    @Test
    public void sendRequestReadsTheGzippedAnswer() throws Exception {
        String answer = RequestUtils.readResponseString(
                RequestUtils.sendRequest(RuntimeEnvironment.getApplication(), url, envelope()));
        assertEquals("Pen", subject(answer));
    }

    @Test
    public void httpErrorStatusIsNetError() throws Exception {
        try {
            // Replacing gateway.do with missing.do reaches a path the gateway does not serve. The
            // HTTP error status becomes a NetErrorException with client code 22.
            RequestUtils.readResponseString(RequestUtils.sendRequest(RuntimeEnvironment.getApplication(),
                    url.replace("gateway.do", "missing.do"), envelope()));
            fail();
        } catch (NetErrorException e) {
            assertEquals(22, e.getClientErrorCode());
        }
    }

    @Test
    public void httpClientUtilPostsAndReadsGzip() throws Exception {
        // With true, postString reads the gzipped answer and gives the same subject as the
        // RequestUtils path.
        assertEquals("Pen", subject(HttpClientUtil.postString(url, envelope(), true)));
    }
}
