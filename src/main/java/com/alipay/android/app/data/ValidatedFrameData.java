/*
 * Tracks the frame last received for a BizData holder and derives the next network Request from
 * it. onFrameData binds each new frame; when the frame is a default-type window, it first disposes
 * the holder's script executor and clears the pending state. buildRequest returns a request set
 * through setRequest, or else builds one from the bound Response, the extra parameters and the
 * holder's InteractionData. Script calls are forwarded to the holder's executor only when it has
 * one.
 */
package com.alipay.android.app.data;

import android.text.TextUtils;

import com.alipay.android.app.net.Request;
import com.alipay.android.app.net.Response;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.lib.plusin.protocol.FrameData;
import com.alipay.android.lib.plusin.script.IScriptEventable;
import com.alipay.android.lib.plusin.script.IScriptExcutor;
import com.alipay.android.lib.plusin.ui.WindowData;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatedFrameData {

	public final static String PROTOCOL_KEY = "protocol";

	private Request request = null;

	private Response response;

	/**
	 * A weak reference, so the holder can be collected while this object is still alive.
	 */
	private WeakReference<BizData> bizDataRef;

	private FrameData frameData = null;

	private JSONObject defaultParams;

	private JSONObject extraParams;
	
	private boolean isWindow  = false; //flag for whether current incoming frame data is window data
	private long timestamp;

	protected ValidatedFrameData(BizData dataHolder) {
		bizDataRef = new WeakReference<BizData>(dataHolder);
		defaultParams = new JSONObject();
	}

	public FrameData getFrameData() {
		return frameData;
	}

	protected void setRequest(Request newRequest) {
		request = newRequest;
	}

	/**
	 * Only a default-type window clears the response, request, extras and the holder's interaction
	 * content before binding. Any other frame just replaces the bound frame.
	 */
	protected void onFrameData(FrameData frameData) {
		if (frameData instanceof WindowData) {
			WindowData windowData = (WindowData) frameData;
			if (windowData.isDefaultType()) {
				disposeWindow();
			}
		}

		bindFrameData(frameData);
	}

	public void addEventable(IScriptEventable scriptEventable) {
		if (scriptEventable != null
				&& (bizDataRef.get().getScriptExecutor() != null)) {
			bizDataRef.get().getScriptExecutor().setEventable(scriptEventable);
		}
	}

	public void runScript(String script) {
		if (bizDataRef.get().getScriptExecutor() != null
				&& !TextUtils.isEmpty(script)) {
			bizDataRef.get().getScriptExecutor().runScript(script);
		}
	}

	public void callScript(String className, String methodName, Object[] returnResult) {
		if (bizDataRef.get().getScriptExecutor() != null
				&& !TextUtils.isEmpty(className)) {
			bizDataRef.get().getScriptExecutor().callFunction(className, methodName, returnResult);
		}
	}

	public void setExtraParams(JSONObject extraParams) {
		this.extraParams = extraParams;
	}

	/**
	 * A request set through setRequest takes priority. Otherwise a request is built only when a
	 * response is bound, and null comes back when neither exists. Extra params are sent only while
	 * the bound frame is a window, and the tid is added only to those params, so a frame that is
	 * not a window sends null params.
	 */
	protected Request buildRequest() {
		if (request == null && response != null) {
			JSONObject jsonObject = response.getRequestData();
			JSONObject params = null;

			if (extraParams != null && isWindow) {
				params = extraParams;
			}

			InteractionData interactionData = bizDataRef.get()
					.getInteractionData();

			/**
			 * 在所有网络请求添加 tid 参数
			 */
			TidInfo tidInfo = TidInfo.load();
			if (params != null && tidInfo != null) {
				try {
					params.put("tid", tidInfo.getTid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			Request newRequest = new Request(response.getRequestUrl(), params, jsonObject,
					interactionData, response.getRequestMode());
			// Session and message ids are carried over from the response that described this
			// request.
			newRequest.setSessionId(response.getSessionId());
			newRequest.setMessageId(response.getMessageId());

			return newRequest;
		}

		return request;
	}

	/**
	 * Clears the request and extra params, so a request or extras set for the previous frame never
	 * reach the next buildRequest.
	 */
	protected void bindFrameData(FrameData frameData) {
		this.frameData = frameData;
		response = frameData.getResponse();
		isWindow = (frameData instanceof WindowData );
		/* reset */
		request = null;
		extraParams = null;
	}

	protected void disposeWindow() {
		{
			IScriptExcutor scriptExecutor = bizDataRef.get().getScriptExecutor();
			if (scriptExecutor != null) {
				scriptExecutor.dispose();
			}
		}

		reset();
	}

	protected void reset() {
		response = null;
		extraParams = null;
		request = null;
		// Clears only the signature and content of the holder's InteractionData; its headers and
		// extra value remain.
		bizDataRef.get().getInteractionData().clear();
	}

	public JSONObject getDefaultParams() {
		return defaultParams;
	}

	public JSONObject getExtraParams() {
		return extraParams;
	}

	public Response getResponse() {
		return response;
	}
	
	public void updateTimestamp(){
		timestamp = System.currentTimeMillis();
	}
	
	public long getTimestamp(){
		return timestamp;
	}

}
