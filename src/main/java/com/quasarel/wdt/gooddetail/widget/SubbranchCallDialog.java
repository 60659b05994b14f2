package com.quasarel.wdt.gooddetail.widget;

import android.app.Activity;

import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.gooddetail.responsedto.BranchDto;

import java.util.List;

/**
 * Lists the branches that sell a goods item, each with its phone; the one picked is dialled.
 */
public class SubbranchCallDialog extends CallDialog {

	public SubbranchCallDialog(Activity activity, List<BranchDto> branchs) {
		// The application must be a WDTContext. Its configs give the buttons' background colour.
		super(activity, ((WDTContext) activity.getApplication()).getConfigs());
		for (int i = 0; branchs != null && i < branchs.size(); i++) {
			// The label is "name phone", but only the phone is dialled.
			addPhone(branchs.get(i).getName() + " " + branchs.get(i).getPhone(), branchs.get(i).getPhone());
		}
	}
}
