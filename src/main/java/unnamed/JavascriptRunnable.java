/*
 * Runs a script inside the activity's web view by loading it as a javascript: URL, printing any
 * exception rather than throwing it.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public class JavascriptRunnable
  implements Runnable
{
  final AuthActivity activity;
  final String script;

  public JavascriptRunnable(AuthActivity activity, String script)
  {
    this.activity = activity;
    this.script = script;
  }

  public void run()
  {
    try {
      AuthActivity.getWebView(this.activity).loadUrl("javascript:" + this.script);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
