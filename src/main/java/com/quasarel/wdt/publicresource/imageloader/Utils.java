/*
 * Reports whether the device runs Gingerbread (API 9) or later.
 */
package com.quasarel.wdt.publicresource.imageloader;

import android.os.Build;

public class Utils {

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
