/*
 * Client side of the advertising ID binder service. Each call writes the interface token and any
 * argument into a request parcel, sends it under a fixed transaction code through
 * RemoteProxy.transact, then reads the answer and recycles the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isAdTrackingLimited(boolean limitAdTracking) throws RemoteException{
        Parcel request = obtainRequestParcel();
        ParcelCodec.writeBoolean(request, limitAdTracking);
        // Code 2 carries the boolean query and code 1 the ID request.
        Parcel reply = transact(2, request);
        boolean adTracking = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return adTracking;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transact(1,obtainRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }
}
