// Stand-in for the Baidu location SDK, which can't be had: what a LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int timeOut;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
}
