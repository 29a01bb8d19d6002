/*
 * Binder interface offering a boolean query and an ID string.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    boolean isAdTrackingLimited(boolean doNotSendDiag) throws RemoteException;

    String getId() throws RemoteException;

}
