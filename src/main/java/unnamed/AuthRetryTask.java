package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public class AuthRetryTask
  implements Runnable
{
  final AuthActivity activity;

  public AuthRetryTask(AuthActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // Wraps AuthActivity.loadPage so the call can be queued as a Runnable.
    AuthActivity.loadPage(this.activity);
  }
}
