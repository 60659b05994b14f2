package com.quasarel.wdt.branch.responsedto;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasarel.wdt.dataservice.entity.Phone;

/**
 * A branch's phone number; it travels to the map screen in an Intent.
 */
public class PhoneDto extends Phone implements Parcelable {

	public static final Parcelable.Creator<PhoneDto> CREATOR = new Parcelable.Creator<PhoneDto>() {
		@Override
		public PhoneDto createFromParcel(Parcel source) {
			// Reads back exactly the one string that writeToParcel wrote. A new field must be
			// written and read in the same order in both.
			PhoneDto phoneDto = new PhoneDto();
			phoneDto.setPhone(source.readString());
			return phoneDto;
		}

		@Override
		public PhoneDto[] newArray(int size) {
			return new PhoneDto[size];
		}
	};

	@Override
	public int describeContents() {
		// Holds no file descriptors, so 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPhone());
	}
}
