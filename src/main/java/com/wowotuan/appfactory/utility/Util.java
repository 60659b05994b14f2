/*
 * Reads and writes the app's one SharedPreferences file, and converts the chosen city to and from
 * Gson JSON. Each getter returns the given default when the key is absent.
 */
package com.wowotuan.appfactory.utility;

import android.content.Context;

import com.google.gson.Gson;
import com.wowotuan.appfactory.dto.CityDto;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's stored values (SharedPreferences "prefs_wdt") and small conversions.
 */
public class Util {
	public static final String PREFS = "prefs_wdt";

	public static String getStringFromShares(Context context, String key, String defValue) {
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		return context.getSharedPreferences(PREFS, 0).getString(key, defValue);
	}

	public static void setStringToShares(Context context, String key, String value) {
		// commit writes to disk before it returns, so a read straight after sees the new value; on
		// the main thread the caller waits for the write.
		context.getSharedPreferences(PREFS, 0).edit().putString(key, value).commit();
	}

	public static boolean getBooleanFromShares(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(PREFS, 0).getBoolean(key, defValue);
	}

	public static void setBooleanToShares(Context context, String key, boolean value) {
		context.getSharedPreferences(PREFS, 0).edit().putBoolean(key, value).commit();
	}

	/**
	 * The chosen city, or null when none has been chosen.
	 */
	public static CityDto getFromShareToCityDto(Context context) {
		String json = getStringFromShares(context, "prefs_str_city", "");
		// An empty string is the "nothing stored" marker, so a city is never rebuilt from it.
		return json.equals("") ? null : jsonToCityDto(json);
	}

	public static void setCityDtoToShare(Context context, CityDto cityDto) {
		setStringToShares(context, "prefs_str_city", CityDtoToJson(cityDto));
	}

	public static String CityDtoToJson(CityDto cityDto) {
		return new Gson().toJson(cityDto);
	}

	public static CityDto jsonToCityDto(String json) {
		return new Gson().fromJson(json, CityDto.class);
	}

	/**
	 * Now, as the refresh time label shows it.
	 */
	public static String date2String() {
		// A fresh formatter is made per call, so no instance is shared between threads. It uses
		// the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel; for example 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
