/*
 * Builds an AppCrash report from the captured trace and message, sends it, then ends the whole
 * process.
 */
package unnamed;

import com.alipay.android.app.monitor.MonitorEnum;
import com.alipay.android.app.monitor.MonitorThread;

public class CrashReportTask
  implements Runnable
{
  final StringBuilder trace;
  final String message;
  final MonitorThread monitor;

  public CrashReportTask(MonitorThread monitor, StringBuilder trace, String message)
  {
    this.monitor = monitor;
    this.trace = trace;
    this.message = message;
  }

  @Override
  public void run()
  {
    try
    {
      CrashReport report = new CrashReport(MonitorEnum.AppCrash, this.trace.toString());
      report.setMessage(this.message);
      report.send();

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // The process exits with status 0 whether or not sending worked, since any failure above is
    // only printed.
    System.exit(0);
  }
}
