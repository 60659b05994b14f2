/*
 * Stand-in for the callback the wallet app's pay service calls back on (an AIDL interface of
 * another app, which can't be had here): it asks the paying app to start an activity.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {

    void startActivity(String packageName, String className, int callingPid, Bundle extras)
            throws RemoteException;

    /**
     * Unlike an AIDL stub, it has no descriptor, asInterface or onTransact.
     */
    abstract class Stub extends Binder implements IRemoteServiceCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
