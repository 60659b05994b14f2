package com.wowotuan.appfactory.utility;

import android.content.Context;

import java.util.UUID;

/**
 * The session this install sends with its calls, kept under "prefs_str_sessionid".
 */
public class SessionManager {
	private static String sessionId;

	/**
	 * null until init has run.
	 */
	public static String getSessionId() {
		return sessionId;
	}

	/**
	 * Takes up the stored session, opening a new one on the first start.
	 */
	public static void init(Context context) {
		sessionId = Util.getStringFromShares(context, "prefs_str_sessionid", "");
		// An empty stored value counts as none; the new UUID is stored at once so later starts
		// reuse it.
		if (sessionId.equals("")) {
			sessionId = UUID.randomUUID().toString();
			Util.setStringToShares(context, "prefs_str_sessionid", sessionId);
		}
	}
}
