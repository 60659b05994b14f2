/*
 * Sets up a plain Activity base that reads the app's config for its colours and the app's shared
 * preferences, and keeps a location receiver registered from onCreate to onDestroy. Each location
 * broadcast passes its "prefs_str_lon_lat" extra to locationEnd. A click on the layout's reload
 * button calls getDataFromWeb. Subclasses override both, and call initLayout after setting their
 * content view so that findViewById can find the button.
 */
package com.quasarel.wdt.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.wowotuan.appfactory.utility.Util;

/**
 * A plain screen in the config's colours that hears the device's position ("lon,lat", or "" when
 * locating failed) through locationEnd.
 */
public class CustomActivity extends Activity implements OnClickListener {
	public Configs configs;
	protected SharedPreferences settings;
	protected View reloadBtn;

	/**
	 * Unlike BaseLocationActivity, it hears every broadcast while the screen lives and never asks
	 * for a fix itself.
	 */
	private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			locationEnd(intent.getStringExtra("prefs_str_lon_lat"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configs = ((WDTContext) getApplication()).getConfigs();
		settings = getSharedPreferences(Util.PREFS, MODE_PRIVATE);
		registerReceiver(locationReceiver, new IntentFilter("com.wowotuan.appfactory.broadcast.location"));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate: unregistering a receiver that is not registered
		// throws, so the two calls must stay matched.
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}

	protected void initLayout() {
		reloadBtn = CustomFragmentActivity.reloadButton(this, this, configs.getBgColor());
	}

	protected void setButtonBg(View button) {
		button.setBackgroundDrawable(CustomFragmentActivity.buttonBg(configs.getBgColor()));
	}

	@Override
	public void onClick(View v) {
		// reloadBtn is null when the layout has no reload_btn or initLayout was not called, and
		// then no clicked view matches.
		if (v == reloadBtn) {
			getDataFromWeb();
		}
	}

	public void getDataFromWeb() {
	}

	protected void locationEnd(String location) {
	}
}
