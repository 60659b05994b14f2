package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public class AuthDismissTask
  implements Runnable
{
  final AuthActivity activity;

  public AuthDismissTask(AuthActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // Takes the same AuthActivity.showDataError(null) call NetErrorReporter makes for other errors.
    AuthActivity.showDataError(this.activity, null);
  }
}
