/*
 * Shows a toast centred on screen. The duration goes straight to Toast.makeText, for example
 * Toast.LENGTH_SHORT.
 */
package com.wowotuan.appfactory.utility;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Tools {

	public static void ShowToastCenter(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
