package com.quasarel.wdt.dataservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.quasarel.wdt.citychoice.GPSLocating;
import com.wowotuan.appfactory.utility.Util;

/**
 * A screen that waits for the device's position: startLocation asks GPSLocating for a fix, and the
 * next location broadcast ("lon,lat", or "" when there is no fix) is kept under "prefs_str_lon_lat"
 * and handed to locationEnd.
 */
public abstract class BaseLocationActivity extends FragmentActivity {
	/**
	 * CustomActivity listens for the same action.
	 */
	public static final String ACTION_LOCATION = "com.wowotuan.appfactory.broadcast.location";

	protected SharedPreferences settings;
	/** True when the last location ended with a position. */
	protected boolean isLocation;
	private BroadcastReceiver locationReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(Util.PREFS, MODE_PRIVATE);
	}

	/**
	 * A second call while a receiver is waiting does nothing. A locate already running is not
	 * started again, and its broadcast answers this screen too.
	 */
	protected void startLocation() {
		if (locationReceiver != null) {
			return;
		}
		locationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver is removed first, so only the first broadcast after startLocation
				// is handled.
				stopLocation();
				String location = intent.getStringExtra("prefs_str_lon_lat");
				isLocation = !TextUtils.isEmpty(location);
				// An empty or missing position leaves the stored one as it was.
				if (isLocation) {
					// The position is stored before locationEnd runs, so locationEnd can read the
					// new value from settings.
					settings.edit().putString("prefs_str_lon_lat", location).commit();
				}
				locationEnd(isLocation, location);
			}
		};
		registerReceiver(locationReceiver, new IntentFilter(ACTION_LOCATION));
		if (!GPSLocating.getInstance().isLocating()) {
			GPSLocating.getInstance().requestLocation();
		}
	}

	private void stopLocation() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		// This drops a receiver still waiting when the screen closes; Android reports a leaked
		// receiver otherwise.
		stopLocation();
		super.onDestroy();
	}

	/**
	 * The location ended: isLocation tells whether it found a position, address is that "lon,lat".
	 */
	protected abstract void locationEnd(boolean isLocation, String address);
}
