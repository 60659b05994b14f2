/*
 * Carries app configuration from a response and stores it encrypted: toolbar, more, sort, style,
 * share and special lists, colour, brand, support and contact data. saveData writes only when
 * getRet() is "0". After the base save, it turns the @Expose fields into JSON, encrypts that with
 * Utils.getPriKey(mContext) and puts it under prefs_str_configs. getConfigs undoes these steps,
 * but it parses the decrypted JSON into a Configs object, not back into this class. Configs is
 * therefore filled from the JSON names written here.
 */
package com.quasarel.wdt.dataservice.response;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.entity.Phone;
import com.quasarel.wdt.dataservice.entity.Share;
import com.quasarel.wdt.dataservice.entity.Sort;
import com.quasarel.wdt.dataservice.entity.Special;
import com.quasarel.wdt.dataservice.entity.Style;
import com.quasarel.wdt.dataservice.entity.Support;
import com.quasarel.wdt.dataservice.entity.Toolbar;
import com.quasarel.wdt.dataservice.entity.UIColor;
import com.quasarel.wdt.dataservice.utils.Utils;

import java.util.List;

public class ConfigResponse extends BaseResponse{
	@Expose
	@SerializedName("toolbar")
	private List<Toolbar> toolbars;

	@Expose
	@SerializedName("more")
	private List<Toolbar> mores;
	@Expose
	@SerializedName("sort")
	private List<Sort> sorts;
	@Expose
	@SerializedName("style")
	private List<Style> styles;
	@Expose
	private List<Share> shares;
	@Expose
	@SerializedName("special")
	private List<Special> specials;

	@Expose
	private UIColor color;

	@Expose
	private String backimg;
	@Expose
	private List<String> function;

	@Expose
	private String brandname;

	@Expose
	private Support support;

	@Expose
	private String alipayurl;

	@Expose
	private List<Phone> phone;

	private Configs configs;

	public ConfigResponse() {}
	public ConfigResponse(Context mContext) {
		super(mContext);
	}

	/**
	 * Reads the cached config from preferences only once. The result stays in the field until this
	 * object is discarded. It returns null when nothing has been saved or what was saved can't be
	 * decrypted.
	 */
	public Configs getConfigs() {
		if (configs == null) {
			Gson gson = new Gson();
			String json = sp.getString("prefs_str_configs", "");
			if(!TextUtils.isEmpty(json)) {
				try {
					json = Utils.decrypt(json, Utils.getPriKey(mContext));
				} catch (Exception e) {
					// Stored text that can't be decrypted counts as nothing saved.
					return null;
				}
				configs = gson.fromJson(json, Configs.class);
			}
		}
		return configs;
	}

	public void saveData(Context mContext) {
		super.saveData(mContext);
		// Any other ret value leaves whatever was stored under prefs_str_configs unchanged.
		if ("0".equals(getRet())) {
			Gson gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation()
					.create();
			String json = gson.toJson(this);
			// If the key lookup or encryption throws, nothing is put. The commit still runs, so
			// the earlier stored value stays.
			try {
				editor.putString("prefs_str_configs", Utils.encrypt(json, Utils.getPriKey(mContext)));
			} catch (Exception e) {}
			editor.commit();
		}
	}

}
