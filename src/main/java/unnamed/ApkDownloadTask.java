package unnamed;

import com.alipay.android.app.down.FileDownloader;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.monitor.MonitorThread;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ApkDownloadTask
  implements Runnable
{
  private String savePath;
  private String url;
  private long downloaded;
  private long totalSize;
  private volatile boolean stopped = false;
  private FileDownloader downloader;

  public ApkDownloadTask(String url, String savePath, FileDownloader downloader)
  {
    this.url = url;
    this.savePath = savePath;
    this.downloader = downloader;
  }

  public final long getDownloaded()
  {
    return this.downloaded;
  }

  public final void setDownloaded(long downloaded)
  {
    this.downloaded = downloaded;
  }

  public final long getTotalSize()
  {
    return this.totalSize;
  }

  public final void setTotalSize(long totalSize)
  {
    this.totalSize = totalSize;
  }

  public final boolean isStopped()
  {
    return this.stopped;
  }

  public final void cancel()
  {
    this.stopped = true;
  }

  public void run()
  {
    // A ranged download with no bytes left to fetch
    if ((this.downloader.isResumable()) && ((this.totalSize <= 0L) || (this.downloaded >= this.totalSize)))
    {
      this.stopped = true;
      return;
    }
    FileSink fileSink = new FileSink();

    // Loops until stopped. Only two paths retry: an IOException before any body arrives (up to
    // three requests in all), and a read timeout after a status code was set that leaves no
    // partial whole-file body behind.
    int failedRequests = 0;
    while (!this.stopped)
    {
      int httpCode = 0;
      InputStream input = null;
      HttpClient httpClient = null;

      try
      {
        try
        {
          HttpGet get = new HttpGet(this.url);
          httpClient = new DefaultHttpClient();

          if (this.downloader.isResumable())
          {
            // Example: downloaded 1000 and totalSize 5000 give "bytes=1000-4999".
            StringBuilder range = new StringBuilder("bytes=");
            range.append(this.downloaded);
            range.append("-");
            range.append(this.totalSize - 1);
            get.addHeader("Range", range.toString());
          }

          HttpResponse response = httpClient.execute(get);

          httpCode = response.getStatusLine().getStatusCode();

          // Only status codes 200 to 207 read a body. Any other code, redirects included, stops
          // the loop.
          switch (httpCode)
          {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
              input = response.getEntity().getContent();
              break;
            default:
              this.stopped = true;
              input = null;
          }

          if (this.stopped) {
            // Leaves the while loop. The finally block below still runs first.
            break;
          }
        }
        catch (IOException e)
        {
          AppErrorException.printException(ApkDownloadTask.class, null, e);
          if (++failedRequests == 3) this.stopped = true;
        }

        // Request failed without a body: try again
        if (input == null) {
          continue;
        }

        byte[] buffer = new byte[1024];
        int read;
        boolean keepReading;
        do
        {
          read = input.read(buffer, 0, buffer.length);
          if (read != -1)
          {
            // Counts the bytes actually written, so a later Range request starts after them.
            this.downloaded += fileSink.write(buffer, 0, read);
            this.downloader.saveProgress();
          }
          // When downloader.isResumable() is false, only end of stream or cancel ends the read.
          boolean more = this.downloader.isResumable() ? this.downloaded < this.totalSize : true;
          keepReading = !this.stopped && more;
        } while (read > -1 && keepReading);
        // A whole body without a range: its size is the total, so the end reads as finished.
        if (read == -1 && !this.downloader.isResumable()) this.totalSize = this.downloaded;
        // One full body read ends the task, so no second request is made.
        this.stopped = true;
      }
      catch (SocketTimeoutException e) {
        MonitorThread.getInstance().reportError(e, "download time out");

        // Without a range the request fetches the whole file again, which must not be appended
        // to bytes already written.
        if (httpCode == 0 || (this.downloaded > 0 && !this.downloader.isResumable()))
        {
          this.stopped = true;
        }
      }
      catch (IOException e)
      {
        MonitorThread.getInstance().reportError(e, "download save");
        this.stopped = true;
      }
      catch (Exception e)
      {
        MonitorThread.getInstance().reportError(e, "on down load apk");
        this.stopped = true;
      }
      finally
      {
        if (input != null)
        {
          try
          {
            input.close();
          }
          catch (Exception ignored)
          {
          }
        }
        // Each request's client goes with it, releasing its connection
        if (httpClient != null) httpClient.getConnectionManager().shutdown();
      }
    }

    fileSink.close();
  }

  final class FileSink
  {
    private FileOutputStream stream;

    public FileSink()
    {
      try
      {
        // Opened in append mode, so resumed bytes extend the existing file. If the open fails,
        // stream stays null and write() throws, which ends the loop.
        this.stream = new FileOutputStream(savePath, true);
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
    }

    public synchronized int write(byte[] buffer, int offset, int count)
      throws IOException
    {
      this.stream.write(buffer, offset, count);
      return count;
    }

    public void close()
    {
      try
      {
        this.stream.close();
      }
      catch (Exception e)
      {
      }
    }
  }
}
