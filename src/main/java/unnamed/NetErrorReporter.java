/*
 * Picks which error screen the auth activity shows from the stored exception's type alone, and
 * never passes the exception itself on.
 */
package unnamed;

import com.alipay.android.app.exception.NetErrorException;
import com.alipay.sdk.auth.AuthActivity;

public class NetErrorReporter
  implements Runnable
{
  final Exception error;
  final AuthActivity activity;

  public NetErrorReporter(AuthActivity activity, Exception error)
  {
    this.activity = activity;
    this.error = error;
  }

  public void run()
  {
    // NetErrorException goes to AuthActivity.showNetError. Every other exception goes to
    // AuthActivity.showDataError with null.
    if ((this.error instanceof NetErrorException))
    {
      // Returning here keeps a network error from also reaching showDataError.
      AuthActivity.showNetError(this.activity, null);
      return;
    }

    AuthActivity.showDataError(this.activity, null);
  }
}
