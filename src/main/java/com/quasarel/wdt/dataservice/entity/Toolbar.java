package com.quasarel.wdt.dataservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * An entry of the config's toolbar or more menu: the page it opens, handed to it as "model".
 */
public class Toolbar implements Parcelable {
	@Expose
	private String name;
	/** The vendor whose goods the page lists. */
	@Expose
	private String vendorid;

	public String getName() {
		return name;
	}

	public String getVendorid() {
		return vendorid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written and read in the same order, name then vendorid. A new field must go
		// into both methods at the same position.
		dest.writeString(name);
		dest.writeString(vendorid);
	}

	public static final Parcelable.Creator<Toolbar> CREATOR = new Parcelable.Creator<Toolbar>() {
		@Override
		public Toolbar createFromParcel(Parcel source) {
			// Fields are set directly, so no public setter or constructor is needed.
			Toolbar toolbar = new Toolbar();
			toolbar.name = source.readString();
			toolbar.vendorid = source.readString();
			return toolbar;
		}

		@Override
		public Toolbar[] newArray(int size) {
			return new Toolbar[size];
		}
	};
}
