/*
 * Carries the advertisement list from a response under the JSON name "list" and keeps it as a
 * string under the key prefs_str_advertisments. saveData runs the base save first, then writes
 * JSON of only the @Expose fields through the inherited editor. When the field is null,
 * getAdvertisments reads that string back from sp and takes the list out of a freshly parsed
 * instance; if nothing is stored, it returns null.
 */
package com.quasarel.wdt.dataservice.response;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasarel.wdt.dataservice.entity.Advertisment;

import java.util.List;

public class AdvertisingListResponse extends BaseResponse{
	@Expose
	@SerializedName("list")
	private List<Advertisment> advertisments;

	public AdvertisingListResponse() {}

	public AdvertisingListResponse(Context mContext) {
		super(mContext);
	}

	public List<Advertisment> getAdvertisments() {
		if ( advertisments == null) {
			Gson gson = new Gson();
			String json = sp.getString("prefs_str_advertisments", "");
			if(!TextUtils.isEmpty(json)) {
				// getClass() parses into the runtime class, so a subclass reads back its own
				// stored shape.
				AdvertisingListResponse response = gson.fromJson(json, getClass());
				advertisments = response.advertisments;
			}
		}
		return advertisments;
	}

	public void saveData(Context mContext) {
		super.saveData(mContext);
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.create();
		editor.putString("prefs_str_advertisments", gson.toJson(this));
		editor.commit();
	}
}
