package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.auth.AuthActivity;

public class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final AuthActivity activity;

  public ExitClickListener(AuthActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // AuthActivity.cancel is called before finish() is requested, so the activity is still open when it
    // runs.
    AuthActivity.cancel(this.activity);
    this.activity.finish();
  }
}
