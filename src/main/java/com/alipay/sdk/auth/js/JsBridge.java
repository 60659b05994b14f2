/*
 * Lets page JavaScript call into the app through handleMessage, which turns a JSON message into a
 * CallInfo and dispatches it. Calls that have a function name run on the main thread via
 * DispatchTask. Replies are a callback CallInfo carrying the error ordinal, sent either straight
 * to IJsCallback or through dispatch. Within handleToast only "toast" acts. It schedules a
 * ToastTimerTask to run after the toast's display time.
 */
package com.alipay.sdk.auth.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DispatchTask;
import unnamed.ToastTimerTask;

public class JsBridge {

    private Context context;
    private IJsCallback callback;

    public JsBridge(Context context, IJsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    // Accessors used by the task classes, which live in another package
    public static CallInfo.CallError invokeHandler(JsBridge bridge, CallInfo callInfo) {
        return bridge.handleToast(callInfo);
    }

    public static IJsCallback getCallback(JsBridge bridge) {
        return bridge.callback;
    }

    public static void postResult(JsBridge bridge, String callbackId, CallInfo.CallError error, boolean syncCallback) throws JSONException {
        bridge.sendResult(callbackId, error, syncCallback);
    }

    /**
     * Runs the task inline when already on the main looper, so it finishes before returning.
     * Otherwise it is posted and runs later. A null task is ignored.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        boolean isMainThread = false;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            isMainThread = true;
        } else {
            isMainThread = false;
        }

        if (isMainThread) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private void sendResult(String callbackId, CallInfo.CallError error, final boolean syncCallback) throws JSONException {
        // With an empty callback id nothing is sent.
        if (!TextUtils.isEmpty(callbackId)) {
            JSONObject parameter = new JSONObject();
            // The page receives the enum's ordinal, so reordering the CallError constants changes
            // the numbers it sees.
            parameter.put("error", error.ordinal() );
            final CallInfo callInfo = new CallInfo("callback");
            callInfo.setParameter(parameter);
            callInfo.setClientId(callbackId);
            // Synchronous replies skip the main-thread hop and reach IJsCallback on the calling
            // thread.
            if (syncCallback) {
                callback.onCallback(callInfo);
            } else {
                dispatch(callInfo);
            }
        }
    }

    private CallInfo.CallError handleToast(CallInfo callInfo) {
        if (callInfo != null) {
            if ("toast".equals(callInfo.getFunctionName())) {
                showToast(callInfo);
            }
        }
        // Every call, including unknown function names, reports NONE_ERROR.
        return CallInfo.CallError.NONE_ERROR;
    }

    private void showToast(CallInfo callInfo) {
        JSONObject parameter = callInfo.getParameter();
        // optString and optInt fall back to an empty string and 0 when a key is absent, so a bare
        // toast shows short.
        String text = parameter.optString("content");
        int duration = parameter.optInt("duration");
        int showDuration = Toast.LENGTH_SHORT;
        // Durations of 2500 or more choose LENGTH_LONG. The page is answered once the toast has
        // shown for its length: 2000 ms short, 3500 ms long.
        if (duration >= 2500) {
            showDuration = Toast.LENGTH_LONG;
        }
        Toast.makeText(context, text, showDuration).show();

        // Each toast gets its own Timer, whose background thread runs ToastTimerTask.
        Timer timer = new Timer();
        timer.schedule(new ToastTimerTask(this, callInfo), showDuration == Toast.LENGTH_LONG ? 3500 : 2000);
    }

    public void dispatch(final CallInfo callInfo) throws JSONException {
        if (callInfo != null) {
            String functionName = callInfo.getFunctionName();
            if (TextUtils.isEmpty(functionName)) {
                // A missing function name is answered at once with INVALID_PARAMETER on the
                // caller's thread.
                sendResult(callInfo.getClientId(), CallInfo.CallError.INVALID_PARAMETER, true);
            } else {
                runOnMainThread(new DispatchTask(this, callInfo));
            }
        }
    }


    /**
     * Expects JSON with clientId, param as an object, func and bundleName. getString and
     * getJSONObject throw when any of them is missing.
     */
    @JavascriptInterface
    public void handleMessage(String messageString) {
        String callbackId = null;
        try {
            JSONObject json = new JSONObject(messageString);
            callbackId = json.getString("clientId");
            // Messages with an empty clientId are dropped without a reply.
            if (!TextUtils.isEmpty(callbackId)) {
                JSONObject parameter = json.getJSONObject("param");
                String callName = json.getString("func");
                String bundleName = json.getString("bundleName");
                CallInfo callInfo = new CallInfo("call");
                callInfo.setBundleName(bundleName);
                callInfo.setFunctionName(callName);
                callInfo.setParameter(parameter);
                callInfo.setClientId(callbackId);
                dispatch(callInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A RUNTIME_ERROR reply is possible only if clientId was read before the failure. A
            // message that fails before that gets no answer.
            if (!TextUtils.isEmpty(callbackId)) {
                try {
                    sendResult(callbackId, CallInfo.CallError.RUNTIME_ERROR, true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
