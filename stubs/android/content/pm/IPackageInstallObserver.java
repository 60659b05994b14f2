/*
 * Stand-in for the framework's hidden install callback, which android-all 15 no longer has.
 * Only the silent install of the payment plug-in's update (MiniUpdateManager) names it; an app
 * that isn't a system app can't install silently, so nothing calls it here.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * Unlike an AIDL stub, it has no descriptor, no onTransact and no asInterface.
     */
    abstract class Stub extends Binder implements IPackageInstallObserver {
        public IBinder asBinder() {
            return this;
        }
    }
}
