package unnamed;

import com.alipay.android.app.down.FileDownloader;

/**
 * A FileDownloader's download: a fresh one starts from an empty file with the total size the
 * server gives; a resumed one (the downloader's flag set) from the saved progress. While it runs
 * and once it ends, the downloader's progress handler reports to its listener.
 */
public class DownloadRunnable implements Runnable {

    private static final long PROGRESS_INTERVAL = 500;

    private FileDownloader downloader;

    public DownloadRunnable(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        ApkDownloadTask task = FileDownloader.setState(downloader, new ApkDownloadTask(
                FileDownloader.getUrl(downloader), FileDownloader.getFilePath(downloader), downloader));
        FileDownloader.setFinished(downloader, false);
        if (FileDownloader.isCancelled(downloader)) {
            FileDownloader.loadProgress(downloader);
        } else {
            FileDownloader.deleteFiles(downloader);
            task.setTotalSize(FileDownloader.getFileLength(downloader));
        }
        Thread worker = new Thread(task);
        worker.start();
        FileDownloader.ProgressHandler handler = downloader.new ProgressHandler();
        try {
            while (worker.isAlive()) {
                handler.sendEmptyMessage(0);
                worker.join(PROGRESS_INTERVAL);
            }
        } catch (InterruptedException e) {
            task.cancel();
        }
        handler.sendEmptyMessage(0);
    }
}
