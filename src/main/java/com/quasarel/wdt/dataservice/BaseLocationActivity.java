package com.quasarel.wdt.dataservice;

import android.support.v4.app.FragmentActivity;

/**
 * A screen that may ask for the device's location; locationEnd tells it how that went.
 */
public abstract class BaseLocationActivity extends FragmentActivity {

	/**
	 * Called once a location request ends: isLocation when it found one, with its address.
	 */
	protected abstract void locationEnd(boolean isLocation, String address);
}
