package unnamed;

import com.alipay.sdk.auth.AuthActivity;
import com.alipay.sdk.auth.js.CallInfo;
import com.alipay.sdk.auth.js.IJsCallback;

public class JsCallbackBridge
  implements IJsCallback
{
  final AuthActivity activity;

  public JsCallbackBridge(AuthActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Forwards each call to AuthActivity.postCallback together with the activity held here.
   */
  public void onCallback(CallInfo callInfo)
  {
    AuthActivity.postCallback(this.activity, callInfo);
  }
}
