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
  private volatile boolean cancelled = false;
  private FileDownloader downloader;

  public ApkDownloadTask(String paramString1, String paramString2, FileDownloader paramFileDownloader)
  {
    this.url = paramString1;
    this.savePath = paramString2;
    this.downloader = paramFileDownloader;
  }

  public final long getDownloaded()
  {
    return this.downloaded;
  }

  public final void setDownloaded(long paramLong)
  {
    this.downloaded = paramLong;
  }

  public final long getTotalSize()
  {
    return this.totalSize;
  }

  public final void setTotalSize(long paramLong)
  {
    this.totalSize = paramLong;
  }

  public final boolean isCancelled()
  {
    return this.cancelled;
  }

  public final void cancel()
  {
    this.cancelled = true;
  }

  public void run()
  {
    // A ranged download with no bytes left to fetch
    if ((this.downloader.isResumable()) && ((this.totalSize <= 0L) || (this.downloaded >= this.totalSize)))
    {
      this.cancelled = true;
      return;
    }
    ApkDownloadTask.FileSink fileSink = new ApkDownloadTask.FileSink();

    // Loops until cancelled. Only two paths retry: an IOException before any body arrives (up to
    // three requests in all), and a read timeout after a status code was set that leaves no
    // partial whole-file body behind.
    int failedRequests = 0;
    while (!this.cancelled)
    {
      int httpCode = 0;
      InputStream localInputStream = null;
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
              localInputStream = response.getEntity().getContent();
              break;
            default:
              this.cancelled = true;
              localInputStream = null;
          }

          boolean stop = this.cancelled;

          if (stop) {
            // Leaves the while loop. The finally block below still runs first.
            break;
          }
        }
        catch (IOException localIOException)
        {
          AppErrorException.printException(ApkDownloadTask.class, null, localIOException);
          if (++failedRequests == 3) this.cancelled = true;
        }

        // Request failed without a body: try again
        if (localInputStream == null) {
          continue;
        }

        byte[] buffer = new byte[1024];
        int read;
        boolean keepReading;
        do
        {
          read = localInputStream.read(buffer, 0, buffer.length);
          if (read != -1)
          {
            // Counts the bytes actually written, so a later Range request starts after them.
            this.downloaded += fileSink.write(buffer, 0, read);
            this.downloader.saveProgress();
          }
          // When downloader.isResumable() is false, only end of stream or cancel ends the read.
          boolean more = this.downloader.isResumable() ? this.downloaded < this.totalSize : true;
          keepReading = !this.cancelled && more;
        } while (read > -1 && keepReading);
        // A whole body without a range: its size is the total, so the end reads as finished.
        if (read == -1 && !this.downloader.isResumable()) this.totalSize = this.downloaded;
        // One full body read ends the task, so no second request is made.
        this.cancelled = true;
      }
      catch (SocketTimeoutException localSocketTimeoutException) {
        MonitorThread.getInstance().reportError(localSocketTimeoutException, "download time out");

        // Without a range the request fetches the whole file again, which must not be appended
        // to bytes already written.
        if (httpCode == 0 || (this.downloaded > 0 && !this.downloader.isResumable()))
        {
          this.cancelled = true;
        }
      }
      catch (IOException localIOException)
      {
        MonitorThread.getInstance().reportError(localIOException, "download save");
        this.cancelled = true;
      }
      catch (Exception localException)
      {
        MonitorThread.getInstance().reportError(localException, "on down load apk");
        this.cancelled = true;
      }
      finally
      {
        if (localInputStream != null)
        {
          try
          {
            localInputStream.close();
          }
          catch (Exception localException3)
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
        this.stream = new FileOutputStream(ApkDownloadTask.this.savePath, true);
      }
      catch (FileNotFoundException localFileNotFoundException1)
      {
        localFileNotFoundException1.printStackTrace();
      }
    }

    public synchronized int write(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
      throws IOException
    {
      this.stream.write(paramArrayOfByte, paramInt1, paramInt2);
      return paramInt2;
    }

    public void close()
    {
      try
      {
        this.stream.close();
        return;
      }
      catch (Exception localException)
      {
      }
    }
  }
}
