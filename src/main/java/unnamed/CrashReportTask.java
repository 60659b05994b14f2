package unnamed;

import com.alipay.android.app.monitor.MonitorEnum;
import com.alipay.android.app.monitor.MonitorThread;

public class CrashReportTask
  implements Runnable
{
  final StringBuilder trace;
  final String message;
  final MonitorThread monitor;

  public CrashReportTask(MonitorThread monitor, StringBuilder paramStringBuilder, String paramString)
  {
    this.monitor = monitor;
    this.trace = paramStringBuilder;
    this.message = paramString;
  }

  @Override
  public void run()
  {
    try
    {
      CrashReport localCrashReport = new CrashReport(MonitorEnum.AppCrash, this.trace.toString());
      localCrashReport.setMessage(this.message);
      localCrashReport.send();

    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }

    // Runs even when building or sending the report throws, so the process always ends with status
    // 0 after a report attempt.
    System.exit(0);
  }
}
