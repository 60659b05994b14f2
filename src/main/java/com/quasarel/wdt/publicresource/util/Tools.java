/*
 * Shows text as a short toast through appfactory's ShowToastCenter.
 */
package com.quasarel.wdt.publicresource.util;

import android.content.Context;
import android.widget.Toast;

public class Tools {

	public static void showToast(Context context, String text) {
		com.wowotuan.appfactory.utility.Tools.ShowToastCenter(context, text, Toast.LENGTH_SHORT);
	}
}
