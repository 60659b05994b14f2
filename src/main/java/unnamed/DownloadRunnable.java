package unnamed;

import com.alipay.android.app.down.FileDownloader;

import java.io.File;

/**
 * Runs one download of a FileDownloader: in resume mode it goes on from the progress file, and
 * it reports the progress to the downloader's handler until the task stops.
 */
public class DownloadRunnable implements Runnable {
	final FileDownloader downloader;

	public DownloadRunnable(FileDownloader downloader) {
		this.downloader = downloader;
	}

	public void run() {
		FileDownloader d = downloader;
		ApkDownloadTask task = FileDownloader.setState(d, new ApkDownloadTask(
				FileDownloader.getUrl(d), FileDownloader.getFilePath(d), d));
		FileDownloader.setFinished(d, false);
		if (FileDownloader.isResumable(d)) {
			FileDownloader.loadProgress(d);
		}
		// nothing to go on from: start the file again
		if (task.getTotalSize() <= 0) {
			FileDownloader.deleteFiles(d);
			new File(FileDownloader.getFilePath(d)).getParentFile().mkdirs();
			if (FileDownloader.isResumable(d)) {
				task.setTotalSize(FileDownloader.getFileLength(d));
			}
		}
		FileDownloader.ProgressHandler handler = d.new ProgressHandler();
		Thread worker = new Thread(task);
		worker.start();
		// Do-while: the handler gets an update even if the worker ends at once, then about one a
		// second.
		do {
			handler.sendEmptyMessage(0);
			try {
				worker.join(1000);
			} catch (InterruptedException e) {
				// An interrupt cancels the task, but the loop still waits until the worker ends.
				task.cancel();
			}
		} while (worker.isAlive());
		// One more update after the worker ends, so the final state is reported.
		handler.sendEmptyMessage(0);
	}
}
