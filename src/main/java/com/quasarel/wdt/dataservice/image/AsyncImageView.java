/*
 * Shows a network image in an ImageView. A load first clears the view. A hit in the shared LRU
 * cache is shown at once; otherwise the image is downloaded and decoded on a two-thread pool, with
 * its corners rounded if asked. The result is cached and posted back to the UI thread, where it is
 * shown only if the view's url still matches, so a view reused for another url drops the late
 * image.
 */
package com.quasarel.wdt.dataservice.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows a network image, loaded in the background; a view given another url
 * meanwhile (a recycled list cell) drops the earlier one.
 */
public class AsyncImageView extends ImageView {
	/**
	 * Shared by all instances, so at most two downloads run at once and the rest wait in its
	 * queue.
	 */
	private static final ExecutorService loader = Executors.newFixedThreadPool(2);
	/**
	 * LruCache's default sizeOf counts entries, so this holds 40 bitmaps whatever their byte size.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

	private String url;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Where the view is used: in a list cell (0) the image fills the cell, cropped; elsewhere it is
	 * shown whole.
	 */
	public void setUsedWhere(int where) {
		setScaleType(where == 0 ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
	}

	public void loadUrl(String url) {
		load(url, false);
	}

	/**
	 * Shows the image with rounded corners.
	 */
	public void loadRoundUrl(String url) {
		load(url, true);
	}

	private void load(final String url, final boolean round) {
		this.url = url;
		setImageBitmap(null);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The round flag prefixes the key, so "true" + url and "false" + url cache the rounded and
		// plain copies apart.
		final String key = round + url;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					final Bitmap shown = round ? round(bitmap) : bitmap;
					cache.put(key, shown);
					post(new Runnable() {
						@Override
						public void run() {
							// Runs on the UI thread. If a later load on this view has replaced
							// url, the stale bitmap is skipped, though it stays cached.
							if (url.equals(AsyncImageView.this.url)) {
								setImageBitmap(shown);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static Bitmap round(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The radius is an eighth of the shorter side, so a 200×120 bitmap gets 15px corners.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}
}
