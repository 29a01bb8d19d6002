/*
 * Converts an IBinder into an AdvertisingIdService, returning null for a null binder.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends RemoteStub implements AdvertisingIdService {

    public static AdvertisingIdService asInterface(IBinder binder){
        if (binder == null) {
            return null;
        }
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (iInterface instanceof AdvertisingIdService) {
            return (AdvertisingIdService) iInterface;
        }
        // Only a binder with no local object implementing this interface under the descriptor gets
        // a cross-process proxy.
        return new AdvertisingIdProxy(binder);
    }

}
