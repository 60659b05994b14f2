/*
 * Timer task that, when it fires, posts a successful result for the stored call's client id back
 * through the bridge.
 */
package unnamed;

import com.alipay.sdk.auth.js.CallInfo;
import com.alipay.sdk.auth.js.JsBridge;

import java.util.TimerTask;

import org.json.JSONException;

/**
 * Tells the page that its toast was shown.
 */
public class ToastTimerTask extends TimerTask {
	final JsBridge bridge;
	final CallInfo callInfo;

	public ToastTimerTask(JsBridge bridge, CallInfo callInfo) {
		this.bridge = bridge;
		this.callInfo = callInfo;
	}

	public void run() {
		try {
			JsBridge.postResult(bridge, callInfo.getClientId(), CallInfo.CallError.NONE_ERROR, true);
		} catch (JSONException e) {
			// If building the result fails, the error is only printed and the page gets no reply.
			e.printStackTrace();
		}
	}
}
