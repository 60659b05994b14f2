/*
 * Stand-in for the callback of an app that pays through another process's SDK (an AIDL
 * interface): it starts an activity in the calling app.
 */
package com.alipay.android.app;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Unlike an AIDL interface, it has no Stub and isn't an IInterface.
 */
public interface IRemoteCallback {

    void startActivity(String packageName, String className, int callingPid, Bundle extras)
            throws RemoteException;
}
