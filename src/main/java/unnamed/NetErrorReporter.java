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
    // NetErrorException goes to the String overload of AuthActivity.a. Every other exception goes
    // to AuthActivity.b with null.
    if ((this.error instanceof NetErrorException))
    {
      AuthActivity.a(this.activity, (String) null);
      return;
    }

    AuthActivity.b(this.activity, null);
  }
}
