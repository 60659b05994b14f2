package unnamed;

import com.alipay.sdk.auth.AuthActivity;
import com.alipay.sdk.auth.js.CallInfo;
import com.alipay.sdk.auth.js.IJsCallback;

public class JsCallbackBridge
  implements IJsCallback
{
  final AuthActivity activity;

  public JsCallbackBridge(AuthActivity paramAuthActivity)
  {
    this.activity = paramAuthActivity;
  }

  /**
   * Forwards each call to AuthActivity.postCallback together with the activity held here.
   */
  public void onCallback(CallInfo paramCallInfo)
  {
    AuthActivity.postCallback(this.activity, paramCallInfo);
  }
}
