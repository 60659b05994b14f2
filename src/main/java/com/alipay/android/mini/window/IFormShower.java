/*
 * Contract for the object that presents forms with an orientation and step, dialogs whose buttons
 * carry action lists, button lists, text lines, toasts and progress, and that starts an intent
 * whose result goes to a receiver. It extends IDispose and takes a form event listener.
 */
package com.alipay.android.mini.window;

import android.content.Intent;

import com.alipay.android.app.data.Orientation;
import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.OnFormEventListener;

import java.util.List;

public interface IFormShower extends IDispose {
	/**
	 * Holds the same string as BaseActivity's CALLING_PID_KEY.
	 */
	public static final String CALLING_PID_KEY = "CallingPid";

	public void setFormEventListener(OnFormEventListener listener);

	public void showForm(IUIForm form, Orientation orientation, int step);

	public void removeForm(String tag);

	public void showDialog(String title, String content, String cancelText,
			ActionType[] cancelActions, String okText, ActionType[] okActions);

	public void showList(String title, String message, List buttons);

	public void showLines(String... lines);

	public void showToast(String text);

	public void dismissProgress();

	public void hide();

	/**
	 * Closes the SDK's keyboard when another app's activity is on top.
	 */
	public void hideKeyboardIfOtherAppOnTop();
	
	public void showForResult(Intent intent, OnResultReceived receiver);
}
