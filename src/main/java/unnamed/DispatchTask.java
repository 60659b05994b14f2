package unnamed;

import com.alipay.sdk.auth.js.CallInfo;
import com.alipay.sdk.auth.js.JsBridge;

import org.json.JSONException;

public class DispatchTask
  implements Runnable
{
  final CallInfo callInfo;
  final JsBridge bridge;

  public DispatchTask(JsBridge bridge, CallInfo callInfo)
  {
    this.bridge = bridge;
    this.callInfo = callInfo;
  }

  public void run()
  {
    CallInfo.CallError error = JsBridge.invokeHandler(this.bridge, this.callInfo);

    // Only a failed dispatch reports back. The error is sent for callInfo.getClientId() with the flag true,
    // and JSON failures are only printed.
    if (error != CallInfo.CallError.NONE_ERROR)
      try
      {
        JsBridge.postResult(this.bridge, this.callInfo.getClientId(), error, true);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
  }
}
