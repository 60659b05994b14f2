/*
 * Supplies and recolors bitmaps by tag. onPreProcess decodes a drawable only for the "location"
 * tag and returns null for any other tag. onProcess returns a new ARGB_8888 bitmap the size of the
 * input, with each drawn pixel in the configured background color and its alpha kept. The color is
 * read on every call, so the application context must be a WDTContext.
 */
package com.quasarel.wdt.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.quasarel.wdt.account.R;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;

public class XferProcessBitmapAction extends ProcessBitmapAction {

	public final static String TAG_location = "location";

	private Context context = null;

	public XferProcessBitmapAction(Context context) {
		this.context = context;
	}

	protected Bitmap decodeBitmap(int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	@Override
	public Bitmap onPreProcess(String tag) {
		if (TAG_location.equals(tag)) {
			return decodeBitmap(R.drawable.bth_set_location);
		}
		return null;
	}

	@Override
	public Bitmap onProcess(String tag,
			Bitmap bitmap) {

		WDTContext wDTContext = (WDTContext) context.getApplicationContext();
		Configs configs = wDTContext.getConfigs();

		int colorBg = configs.getBgColor();

		// Tint the opaque pixels of the source bitmap with the configured background color
		Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		canvas.drawBitmap(bitmap, 0, 0, paint);
		// SRC_IN keeps the paint color only where the destination already has alpha, scaled by
		// that alpha, so transparent areas stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setColor(colorBg);
		canvas.drawRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				paint);

		return outputBitmap;
	}
}
