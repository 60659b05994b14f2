/*
 * Downloads a URL to a file on a background thread and reports progress on the main thread. setUrl
 * and setFilePath must be called before start, which hands this object to a DownloadRunnable. That
 * runnable reaches the fields through the static accessors and installs the state object that
 * tracks the downloaded size, the total size and whether the task has stopped. ProgressHandler
 * turns that state into a percentage for the listener and reports the final outcome once.
 * saveProgress and loadProgress keep the two sizes in the file at tempPath.
 */
package com.alipay.android.app.down;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.android.app.exception.AppErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.http.HttpEntity;

import unnamed.ApkDownloadTask;
import unnamed.DownloadRunnable;

public final class FileDownloader {
	private String url;
	private String filePath;
	private String tempPath;

	private ApkDownloadTask state;
	private boolean resumable = false;
	/**
	 * Set by the handler the first time it sees the task stopped, so later messages do not report
	 * the outcome again.
	 */
	private boolean finished;
	private IDownloadProgress progressListener;

	public static interface IDownloadProgress {
		void onFinish();

		void onProgress(float progress);

		void onFailure();
	}

	public final void setProgressListener(
			IDownloadProgress downloadProgressListener) {
		// A null listener is ignored and the previous one is kept.
		if (downloadProgressListener != null) {
			progressListener = downloadProgressListener;
		}
	}

	public class ProgressHandler extends Handler {
		public ProgressHandler() {
			// Bound to the main looper, so listener callbacks run on that thread whichever thread
			// sends the message.
			super(Looper.getMainLooper());
		}

		/**
		 * Exactly 100 means success. Above 100, more bytes arrived than the total, so the target
		 * and temp files are deleted before the failure is reported. Anything lower, including the
		 * default 50, is reported as failure.
		 */
		private void notifyProgress(final float p) {
			if (100.0f == p) {
				progressListener.onFinish();
			} else if (100 < p) { // abnormal size
				deleteFiles(FileDownloader.this);
				progressListener.onFailure();
			} else {
				progressListener.onFailure();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (null != progressListener) {
				// 50 is the value left when neither branch below applies, such as a non-resumable
				// download still running, which then reports onProgress(50).
				float p = 50.0f;
				try {
					if (isResumable(FileDownloader.this)) {
						// For example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
						p = getState(FileDownloader.this).getDownloaded() * 100
								/ getState(FileDownloader.this).getTotalSize();
					} else if (getState(FileDownloader.this).isStopped()
							&& getState(FileDownloader.this).getTotalSize() > 0) {
						// the task set the total only when it read the whole body
						p = 100f;
					}

					// report the final result only once
					if (getState(FileDownloader.this).isStopped()) {
						if (!finished) {
							setFinished(FileDownloader.this, true);
							notifyProgress(p);
						}
					} else {
						progressListener.onProgress(p);
					}
				} catch (Exception e) {
					// Any exception here, including one thrown by a listener callback, is reported
					// as a failure.
					progressListener.onFailure();
					AppErrorException.printException(FileDownloader.class,
							null, e);
				}
			}
		}

	}

	// Accessors used by the download runnable
	public static ApkDownloadTask setState(FileDownloader downloader,
			ApkDownloadTask state) {
		downloader.state = state;
		return state;
	}

	public static boolean isResumable(FileDownloader downloader) {
		return downloader.resumable;
	}

	public static boolean setFinished(FileDownloader downloader,
			boolean finished) {
		downloader.finished = finished;
		return finished;
	}

	public static long getFileLength(FileDownloader downloader) {
		return downloader.fetchFileLength();
	}

	public static void deleteFiles(FileDownloader downloader) {
		downloader.deleteTempFiles();
	}

	public static String getUrl(FileDownloader downloader) {
		return downloader.url;
	}

	public static String getFilePath(FileDownloader downloader) {
		return downloader.filePath;
	}

	public static String getTempPath(FileDownloader downloader) {
		return downloader.tempPath;
	}

	public static void loadProgress(FileDownloader downloader) {
		downloader.loadProgress();
	}

	public static ApkDownloadTask getState(FileDownloader downloader) {
		return downloader.state;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Sends a separate GET without gzip and returns the entity's Content-Length. The result is
	 * negative when the length is unknown, and -1 when the request fails.
	 */
	private long fetchFileLength() {
		long length = -1;
		try {
			HttpEntity he = HttpClientUtil.getEntity(url, false);
			length = he.getContentLength();
		} catch (Exception e) {
			AppErrorException.printException(getClass(),
					"can not get file length", e);
		}
		return length;
	}

	public final void setResumable(boolean resumable) {
		this.resumable = resumable;
	}

	public final boolean isResumable() {
		return resumable;
	}

	public FileDownloader() {
		resumable = false;
	}

	public FileDownloader(boolean resumable) {
		this.resumable = resumable;
	}

	public void start() {
		new Thread(new DownloadRunnable(this)).start();
	}

	public final void setFilePath(String fp) {
		this.filePath = fp;
		// tempPath is always derived from the file path here; "a.apk" gives "a.apk.tmp".
		this.tempPath = this.filePath + ".tmp";
	}

	public void cancel() {
		if (state != null)
			state.cancel();
	}

	/**
	 * Writes the downloaded size and then the total size as two longs; loadProgress reads them
	 * back in the same order. Errors are only printed, and the empty catches absorb closing a
	 * stream that was never opened.
	 */
	public void saveProgress() {
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream obs = null;
		try {
			fileOutputStream = new FileOutputStream(tempPath);
			obs = new ObjectOutputStream(fileOutputStream);
			obs.writeLong(state.getDownloaded());
			obs.writeLong(state.getTotalSize());
			obs.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fileOutputStream.close();
			} catch (Exception e) {
			}
			try {
				obs.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Any read failure, such as a missing temp file, is ignored and leaves the state's sizes
	 * unchanged.
	 */
	private void loadProgress() {
		FileInputStream fileInputStream = null;
		ObjectInputStream obs = null;
		try {
			fileInputStream = new FileInputStream(tempPath);
			obs = new ObjectInputStream(fileInputStream);
			state.setDownloaded(obs.readLong());
			state.setTotalSize(obs.readLong());
		} catch (Exception e) {

		} finally {
			try {
				fileInputStream.close();
			} catch (Exception e) {
			}
			try {
				obs.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes both the target file and the progress file, so nothing partial is left behind.
	 */
	private void deleteTempFiles() {
		File apkFile = new File(filePath);
		if (apkFile.exists()) {
			apkFile.delete();
		}

		File tempFile = new File(tempPath);
		if (tempFile.exists()) {
			tempFile.delete();
		}
	}
}
