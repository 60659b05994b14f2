package com.quasarel.wdt.publicresource.util;

import android.content.Context;

import com.wowotuan.appfactory.utility.Util;

/**
 * Keys of the values the app stores.
 */
public class Config {
	/**
	 * These names are the stored values' keys. Renaming one loses the values already kept.
	 */
	public static final String PREFS_CHOICE_CITY_ID = "prefs_str_choice_city_id";
	public static final String PREFS_CHOICE_CITY = "prefs_str_choice_city";
	/** Where the city list's app download address is kept (CityLocation writes the same key). */
	public static final String PREFS_APP_URL = "downloadAppURL";

	public static int convertDipOrPx(Context context, int dip) {
		return Util.dp2px(context, dip);
	}
}
