package unnamed;

import com.alipay.sdk.auth.AuthActivity;

/**
 * Runs AuthActivity.loadPage on this new thread rather than on the caller's.
 */
class AuthHostThread
  extends Thread
{
  final AuthActivityHolder host;

  AuthHostThread(AuthActivityHolder host)
  {
    this.host = host;
  }

  public void run()
  {
    AuthActivity.loadPage(this.host.activity);
  }
}
