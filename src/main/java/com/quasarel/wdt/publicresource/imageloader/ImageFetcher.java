package com.quasarel.wdt.publicresource.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The app's image loader: fetches images over HTTP into a file cache of the app, so a later start
 * shows them without the network.
 */
public class ImageFetcher extends ImageWorker {
	private static ImageFetcher instance;
	private final File cacheDir;

	private ImageFetcher(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, not the caller's, so the single instance holds no
			// activity.
			instance = new ImageFetcher(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Files are written whole as they arrive, so no cache data waits to be written.
	 */
	public void flushCache() {
	}

	@Override
	protected Bitmap processBitmap(String url, int width, int height) {
		// The file is named by the url's hash in hex, so two urls with the same hash share one
		// file.
		File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists()) {
				download(url, file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size, without making the bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// the largest power of two that keeps the image at least the size asked for
		options.inSampleSize = 1;
		// For example, a 1000x800 image asked for at 200x200 gets 4 and decodes at 250x200. A
		// factor of 8 would give 125 wide, too small.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	private static void download(String url, File file) throws IOException {
		// Written to a .part file and then renamed, so an interrupted download never leaves a file
		// that looks complete.
		File part = new File(file.getPath() + ".part");
		InputStream in = new URL(url).openStream();
		OutputStream out = new FileOutputStream(part);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
		if (!part.renameTo(file)) {
			throw new IOException("can't keep " + file);
		}
	}
}
