package com.quasarel.wdt.branch.widget;

import android.app.Activity;

import com.quasarel.wdt.branch.responsedto.PhoneDto;
import com.quasarel.wdt.dataservice.entity.Configs;

import java.util.List;

/**
 * A branch's phones to dial: the app's call dialog (gooddetail's CallDialog).
 */
public class CallDialog extends com.quasarel.wdt.gooddetail.widget.CallDialog {

	public CallDialog(Activity activity, Configs configs, List<PhoneDto> phones) {
		// The PhoneDto list passes straight to the shared dialog.
		super(activity, configs, phones);
	}
}
