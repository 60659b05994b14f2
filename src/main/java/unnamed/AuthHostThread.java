package unnamed;

import com.alipay.sdk.auth.AuthActivity;

/**
 * Runs AuthActivity.b on this new thread rather than on the caller's.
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
    AuthActivity.b(this.host.activity);
  }
}
