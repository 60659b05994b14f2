// Stand-in for the Baidu location SDK, which can't be had: one fix. locType 61 is a GPS fix,
// 161 a network fix, 62 no fix.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final int locType;
	private final Location location;

	BDLocation(int locType, Location location) {
		this.locType = locType;
		this.location = location;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}
}
