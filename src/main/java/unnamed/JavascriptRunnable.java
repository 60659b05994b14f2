package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public class JavascriptRunnable
  implements Runnable
{
  final AuthActivity activity;
  final String script;

  public JavascriptRunnable(AuthActivity paramAuthActivity, String paramString)
  {
    this.activity = paramAuthActivity;
    this.script = paramString;
  }

  public void run()
  {
    try {
      // Prefixing "javascript:" makes loadUrl run the script in the page. Any failure is only
      // printed.
      AuthActivity.getWebView(this.activity).loadUrl(new StringBuilder("javascript:").append(this.script).toString());
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
