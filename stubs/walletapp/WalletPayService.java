/*
 * Stand-in for the wallet app's pay service (the IAlixPay binder of its MspService, another app,
 * which can't be had here). A test that plays the installed wallet hands it to the SDK's bind.
 * It answers every pay unpaid (4000), with the order it was given.
 */
package walletapp;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class WalletPayService extends IAlixPay.Stub {

    private IRemoteServiceCallback callback;

    /**
     * Unlike the wallet, no pay screen is shown here; the answer comes at once.
     */
    @Override
    public String Pay(String orderInfo) {
        return "resultStatus={4000};memo={not paid in the wallet};result={" + orderInfo + "&success=\"false\"}";
    }

    @Override
    public void registerCallback(IRemoteServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregisterCallback(IRemoteServiceCallback callback) {
        this.callback = null;
    }
}
