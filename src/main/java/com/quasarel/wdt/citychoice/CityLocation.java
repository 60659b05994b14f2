/*
 * Loads the city list on a background task, then requests a location fix from the shared
 * GPSLocating and waits for its broadcast. getCityList starts everything: the task stores the
 * list, saves the download URL and the "isSingle" flag, registers the receiver and starts
 * locating. A non-empty "lon,lat" broadcast sends a push tag and, with more than one city, asks
 * the server which city the point lies in. If that city is in the list and differs from the
 * current choice, a dialog offers to switch. citysList, GPSCityDto and choiceCityDto are shared
 * between the receiver, the tasks and the dialog callback.
 */
package com.quasarel.wdt.citychoice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Button;

import com.wowotuan.appfactory.dto.CityDto;
import com.wowotuan.appfactory.dto.CityListDto;
import com.wowotuan.appfactory.dto.CityLocationDto;
import com.wowotuan.appfactory.dto.RequestCityListDto;
import com.wowotuan.appfactory.dto.RequestCityLocationDto;
import com.wowotuan.appfactory.dto.RequestSetPushTag;
import com.wowotuan.appfactory.exceptions.ServiceException;
import com.wowotuan.appfactory.service.WebService;
import com.wowotuan.appfactory.service.impl.WebServiceImpl;
import com.wowotuan.appfactory.utility.Util;

import java.util.List;

public class CityLocation {
	private Context mContext;
	private Resources res;
	/**
	 * Null until GetCityList succeeds; GetCityLocation reads it and is started only when it holds
	 * at least two cities.
	 */
	private List<CityDto> citysList;

	private CityDto GPSCityDto;
	/**
	 * Current selection, possibly null; it is replaced only when the user accepts the switch
	 * dialog.
	 */
	private CityDto choiceCityDto;
	private Button cityChoice;
	private Activity mActivity;

	/**
	 * The same singleton other callers use, so its isLocating flag reflects requests made
	 * anywhere.
	 */
	private GPSLocating gps = GPSLocating.getInstance();

	public CityLocation(Context mContext, Resources res, CityDto choiceCityDto,
			Button cityChoice, Activity mActivity) {
		this.mContext = mContext;
		this.res = res;
		this.choiceCityDto = choiceCityDto;
		this.cityChoice = cityChoice;
		this.mActivity = mActivity;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.wowotuan.appfactory.broadcast.location")) {
				String location = intent
						.getStringExtra("prefs_str_lon_lat");
				// The string is saved even when empty, so the stored value always mirrors the
				// latest broadcast.
				Util.setStringToShares(mContext, "prefs_str_lon_lat",
						location);
				// An empty string means the listener got no usable fix; the receiver then stays
				// registered and can react to a later broadcast.
				if (!location.equals("")) {
					// Unregistering first means later broadcasts do not repeat the city lookup and
					// the push tag.
					unregisterReceiver();
					RequestCityLocationDto requestCityLocationDto = new RequestCityLocationDto();
					requestCityLocationDto.setPid(res
							.getString(R.string.pid));
					requestCityLocationDto.setLocation(location);

					// With zero or one city there is nothing to switch to, so the server lookup is
					// skipped, but the push tag below is still sent.
					if (citysList != null && citysList.size() > 1) {
						new GetCityLocation().execute(requestCityLocationDto);
					}
					// 构造推送tag请求
					RequestSetPushTag rst = new RequestSetPushTag();
					rst.setLocation(location);
					rst.setMerchantid(res
							.getString(R.string.merchantid));
					// The user id is the stored token, or "" if none was saved.
					rst.setUserid(Util.getStringFromShares(mContext,
							"prefs_str_token_xg", ""));
					new SetPushTag().execute(rst);
				}
			}
		}
	};

	public void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wowotuan.appfactory.broadcast.location");
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	public void unregisterReceiver() {
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	public void getCityList(RequestCityListDto requestCityListDto) {
		new GetCityList().execute(requestCityListDto);
	}

	/**
	 * The located city (id "-1" when the list doesn't hold it), or null before the server named one.
	 */
	public CityDto getGPSCityDto() {
		return GPSCityDto;
	}

	class GetCityList extends AsyncTask<RequestCityListDto, Void, CityListDto> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CityListDto doInBackground(
				RequestCityListDto... requestCityListDto) {
			WebService webservice = new WebServiceImpl();
			CityListDto cityListDto;
			try {

				cityListDto = webservice.getCitysList(requestCityListDto[0],
						mContext, true);
			} catch (ServiceException e) {
				// On failure the task returns null, and onPostExecute then writes no prefs,
				// registers nothing and requests no location.
				e.printStackTrace();
				cityListDto = null;
			}
			return cityListDto;
		}

		@Override
		protected void onPostExecute(CityListDto result) {
			super.onPostExecute(result);
			if (result != null) {
				// Assigned before the receiver is registered, so the receiver always sees the new
				// list.
				citysList = result.getCitys();
				Util.setStringToShares(mContext, "downloadAppURL",
						result.getAppurl());

				// With two or more cities the location is requested here. The isLocating check
				// below then sees the flag already set and skips a second request.
				if (citysList != null && citysList.size() >= 2) {
					// Example: three cities set isSingle to false and start locating here; one
					// city, an empty list or a null list set it to true.
					Util.setBooleanToShares(mContext, "isSingle",
							false);
					gps.requestLocation();
				} else {
					Util.setBooleanToShares(mContext, "isSingle",
							true);
				}

				if (citysList != null) {
					// Registration depends only on the list being non-null, so a single-city app
					// still receives the fix for the push tag.
					registerBroadcastReceiver();
					if (!gps.isLocating()) {
						gps.requestLocation();
					}
				}
			}
		}
	}

	class GetCityLocation extends
			AsyncTask<RequestCityLocationDto, Void, CityLocationDto> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CityLocationDto doInBackground(
				RequestCityLocationDto... requestCityLocationDto) {
			WebService webservice = new WebServiceImpl();
			CityLocationDto cityLocationDto;
			try {
				cityLocationDto = webservice.getCityLocation(
						requestCityLocationDto[0]);
			} catch (ServiceException e) {
				e.printStackTrace();
				cityLocationDto = null;
			}
			return cityLocationDto;
		}

		@Override
		protected void onPostExecute(CityLocationDto result) {
			super.onPostExecute(result);
			if (result != null) {
				CityDto cityDtomiddle;
				// citysList is non-null here because this task only starts when the list has more
				// than one city.
				for (int i = 0; i < citysList.size(); i++) {
					cityDtomiddle = citysList.get(i);
					// Cities are matched by exact name, and the first match wins.
					if (result.getCityname().equals(cityDtomiddle.getName())) {
						GPSCityDto = cityDtomiddle;
						break;
					}
				}

				// 未开通城市
				if (GPSCityDto == null) {
					// The placeholder keeps the server's name but the id "-1", and the early
					// return shows no dialog.
					GPSCityDto = new CityDto();
					GPSCityDto.setId("-1");
					GPSCityDto.setName(result.getCityname());
					return;
				}
				// Example: choice id "3" and located id "7" give a dialog; equal ids give none; no
				// current choice always gives one.
				if (choiceCityDto == null || !choiceCityDto.getId().equals(GPSCityDto.getId())) {
					// No dialog is shown for an activity that is already finishing.
					if (!mActivity.isFinishing()) {
						final ChangCityDialog changeCityDialog = new ChangCityDialog(
								mActivity, choiceCityDto == null ? null : choiceCityDto.getName(),
								GPSCityDto.getName());
						changeCityDialog
								.setOnChangeCityClickListener(new OnChangeCityClickListener() {
									@Override
									public void onChangeCityClick() {
										// This runs only when the user accepts; it updates the
										// field, the button label and the saved city together.
										choiceCityDto = GPSCityDto;
										cityChoice.setText(choiceCityDto
												.getName());
										Util.setCityDtoToShare(mContext,
												choiceCityDto);
									}
								});
						changeCityDialog.show();
					}
				}
			}
		}
	}

	/**
	 * Sends the push tag; a failure is only logged.
	 */
	class SetPushTag extends AsyncTask<RequestSetPushTag, Void, Void> {

		@Override
		protected Void doInBackground(RequestSetPushTag... requestSetPushTag) {
			try {
				new WebServiceImpl().setPushTag(requestSetPushTag[0]);
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
