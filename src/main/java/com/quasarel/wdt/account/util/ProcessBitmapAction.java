package com.quasarel.wdt.account.util;

import android.graphics.Bitmap;

/**
 * Makes a bitmap for a tag in two steps: onPreProcess gives the source bitmap for the tag (null
 * when the action has none), onProcess turns a source into the bitmap shown.
 */
public abstract class ProcessBitmapAction {

	public abstract Bitmap onPreProcess(String tag);

	public abstract Bitmap onProcess(String tag, Bitmap bitmap);
}
