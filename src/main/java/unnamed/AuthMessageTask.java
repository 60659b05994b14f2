package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public class AuthMessageTask
  implements Runnable
{
  final AuthActivity activity;
  final String message;

  public AuthMessageTask(AuthActivity activity, String message)
  {
    this.activity = activity;
    this.message = message;
  }

  public void run()
  {
    // Passes the stored message to AuthActivity.showProgress when this task runs.
    AuthActivity.showProgress(this.activity, this.message);
  }
}
