package com.quasarel.wdt.dataservice.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.wowotuan.appfactory.utility.Util;

/**
 * A data-service answer: ret is "0" when it went well, txt the server's message. Subclasses keep
 * their data in the app's preferences.
 */
public class BaseResponse {
	@Expose
	protected String ret;
	@Expose
	protected String txt;

	protected Context mContext;
	protected SharedPreferences sp;
	protected SharedPreferences.Editor editor;

	/**
	 * Gson uses this constructor, which opens no preferences.
	 */
	public BaseResponse() {}

	public BaseResponse(Context mContext) {
		open(mContext);
	}

	private void open(Context context) {
		mContext = context;
		sp = context.getSharedPreferences(Util.PREFS, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getRet() {
		return ret;
	}

	public String getTxt() {
		return txt;
	}

	/**
	 * Opens the preferences for a response made from an answer; subclasses then store their data.
	 */
	public void saveData(Context mContext) {
		open(mContext);
	}
}
