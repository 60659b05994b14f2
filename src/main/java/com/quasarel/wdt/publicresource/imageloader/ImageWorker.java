package com.quasarel.wdt.publicresource.imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews in the background, keeping the latest ones in memory. Subclasses
 * make the bitmaps.
 */
public abstract class ImageWorker {
	/**
	 * Keyed weakly by view, so a view that is gone drops its entry. There is at most one pending
	 * task per view.
	 */
	private static final Map<ImageView, LoadTask> tasks = new WeakHashMap<ImageView, LoadTask>();

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private final Object pauseLock = new Object();
	private boolean pauseWork;

	/**
	 * Makes the bitmap of a url at about the given size, or null when it can't.
	 */
	protected abstract Bitmap processBitmap(String url, int width, int height);

	/**
	 * Shows the url's image in the view: the loading image until it is there, the fail image
	 * if it can't be had.
	 */
	public void loadImage(String url, ImageView imageView, int loadingResId, int failResId, int width, int height) {
		// Cancelling first keeps an older load from overwriting this view later.
		cancelWork(imageView);
		// The size is part of the key, so the same url at two sizes is kept twice.
		Bitmap bitmap = memoryCache.get(url + "@" + width + "x" + height);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(loadingResId);
		LoadTask task = new LoadTask(url, imageView, failResId, width, height);
		tasks.put(imageView, task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Stops the load pending for the view; true if there was one.
	 */
	public static boolean cancelWork(ImageView imageView) {
		LoadTask task = tasks.remove(imageView);
		if (task != null) {
			task.cancel(true);
		}
		return task != null;
	}

	/**
	 * Holds new image work back while true (e.g. during a fling).
	 */
	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final ImageView imageView;
		private final int failResId;
		private final int width;
		private final int height;

		LoadTask(String url, ImageView imageView, int failResId, int width, int height) {
			this.url = url;
			this.imageView = imageView;
			this.failResId = failResId;
			this.width = width;
			this.height = height;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (pauseLock) {
				// A cancelled task stops waiting. cancel(true) interrupts the wait, which ends the
				// task with null.
				while (pauseWork && !isCancelled()) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			Bitmap bitmap = processBitmap(url, width, height);
			if (bitmap != null) {
				memoryCache.put(url + "@" + width + "x" + height, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A newer load or cancelWork has replaced this task, so its result must not touch the
			// view.
			if (tasks.get(imageView) != this) {
				return;
			}
			tasks.remove(imageView);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(failResId);
			}
		}
	}
}
