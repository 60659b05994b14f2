package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.auth.AuthActivity;

public class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final AuthActivity activity;

  public CancelClickListener(AuthActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Same steps as the exit button: AuthActivity.cancel first, then finish() on the held activity.
    AuthActivity.cancel(this.activity);
    this.activity.finish();
  }
}
