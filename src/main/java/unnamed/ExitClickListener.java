package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.auth.AuthActivity;

public class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final AuthActivity activity;

  public ExitClickListener(AuthActivity paramAuthActivity)
  {
    this.activity = paramAuthActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // AuthActivity.cancel is called before finish() is requested, so the activity is still open when it
    // runs.
    AuthActivity.cancel(this.activity);
    this.activity.finish();
  }
}
