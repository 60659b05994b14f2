// Stand-in for the Baidu location SDK, which can't be had: reports the position that Android's
// LocationManager holds (GPS first when the option opens it, then the network) with the SDK's fix
// codes, or the failure code when it holds none. Like the SDK it answers later, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a fix will be reported, 1 when the client isn't started or has no listener. */
	public int requestLocation() {
		if (!started || listener == null) {
			return 1;
		}
		final BDLocationListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onReceiveLocation(locate());
			}
		});
		return 0;
	}

	/**
	 * Ignores coorType and timeOut and gives Android's coordinates unconverted, unlike the SDK.
	 */
	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location gps = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			if (gps != null) {
				return new BDLocation(61, gps);
			}
			Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (network != null) {
				return new BDLocation(161, network);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return new BDLocation(62, null);
	}
}
