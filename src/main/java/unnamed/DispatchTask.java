package unnamed;

import com.alipay.sdk.auth.js.CallInfo;
import com.alipay.sdk.auth.js.JsBridge;

import org.json.JSONException;

public class DispatchTask
  implements Runnable
{
  final CallInfo callInfo;
  final JsBridge bridge;

  public DispatchTask(JsBridge paramJsBridge, CallInfo paramCallInfo)
  {
    this.bridge = paramJsBridge;
    this.callInfo = paramCallInfo;
  }

  public void run()
  {
    CallInfo.CallError localCallError = JsBridge.invokeHandler(this.bridge, this.callInfo);

    // Only a failed dispatch reports back. The error is sent for callInfo.getClientId() with the flag true,
    // and JSON failures are only printed.
    if (localCallError != CallInfo.CallError.NONE_ERROR)
      try
      {
        JsBridge.postResult(this.bridge, this.callInfo.getClientId(), localCallError, true);
        return;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
  }
}
