/*
 * Holds one process-wide location client and turns each location result into a broadcast. init
 * must supply a context and client first; until then, requestLocation and stop do nothing.
 * requestLocation starts the client if needed, asks for a fix and sets isLocating. The listener
 * clears that flag, formats "longitude,latitude", stops the client and broadcasts the string,
 * which CityLocation receives.
 */
package com.quasarel.wdt.citychoice;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class GPSLocating {
	private static GPSLocating gpsLocating = null;
	public LocationClient mLocationClient = null;
	private Context context;
	private boolean isLocating = false; // 是否正在定位中
	
	private GPSLocating(){
		
	}
	
	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static GPSLocating getInstance(){
		if(gpsLocating == null){
			gpsLocating = new GPSLocating();
		}
		return gpsLocating;
	}
	
	public void init(Context context,LocationClient mLocationClient){
		this.context = context;
		this.mLocationClient = mLocationClient;
		setLocationOption();
		// Each call attaches another listener, so a second init would make every result broadcast
		// twice.
		registerLocationListener(new MyLocationListener());
	}

	private void registerLocationListener(BDLocationListener bdLoactaionListener) {
		if (mLocationClient != null) {
			mLocationClient.registerLocationListener(bdLoactaionListener);
		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02");// 国测局坐标系
		option.setTimeOut(15000);
		if (mLocationClient != null) {
			mLocationClient.setLocOption(option);
		}
	}
	
	public void stop(){
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	
	 public void requestLocation(){
		    if (mLocationClient != null) {
		    	if(mLocationClient.isStarted()){
		    		mLocationClient.requestLocation();
		    	}else{
		    		mLocationClient.start();
		    		mLocationClient.requestLocation();
		    	}
		    	// Set only when a client exists, so isLocating stays false before init.
		    	isLocating = true;
			}
		}
	 
	 public boolean isLocating(){
		 return isLocating;
	 }
	 
	
	/**
	 * 定位监听器
	 *
	 */
	public class MyLocationListener implements BDLocationListener {
		private String locationStr = "";

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Cleared first, so a null or failed result still allows a new request.
			isLocating = false;
			if (location != null) {
				int returnCode = location.getLocType();
				// Only loc types 61 and 161 give coordinates; any other result keeps the previous
				// string, which is empty until a fix succeeds.
				if (returnCode == 61 || returnCode == 161) {
					double latitude = location.getLatitude(); // 以度为单位的纬度。
					double longitude = location.getLongitude(); // 以度为单位的经度。

					// Longitude comes first, e.g. "116.4,39.9".
					locationStr = longitude + "," + latitude;
				}
			}
			// The client is stopped after each result, so the next requestLocation goes through
			// the start branch.
			stop();
			Intent brocast = new Intent(
					"com.wowotuan.appfactory.broadcast.location");
			brocast.putExtra("prefs_str_lon_lat", locationStr);
			context.sendBroadcast(brocast);
		}
	}

}
