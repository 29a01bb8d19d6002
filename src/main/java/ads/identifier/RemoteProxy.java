/*
 * Base for binder proxies: holds the remote IBinder and an interface descriptor, builds request
 * parcels stamped with that descriptor, and sends them.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor){
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * The request parcel is recycled on every path, and on success the caller owns the returned
     * reply and must recycle it. A RuntimeException, including one rethrown by readException for a
     * remote failure, recycles the reply before propagating.
     */
    protected final Parcel transact(int code, Parcel data) throws RemoteException{
        Parcel reply = Parcel.obtain();

        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e){
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel obtainRequestParcel(){
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }
}
