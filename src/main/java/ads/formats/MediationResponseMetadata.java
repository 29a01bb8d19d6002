/*
 * Defines a Binder interface with one call, getResponseCount, in the usual AIDL layout. The Stub
 * serves calls on the local side by handling transaction 1 and writing the count back. Its nested
 * Proxy sends that same transaction to a remote binder. asInterface chooses between them: a binder
 * that resolves locally to this interface is cast directly, and any other binder is wrapped in a
 * Proxy. Both sides must agree on the descriptor string, which the proxy writes and the stub
 * checks.
 */
package ads.formats;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MediationResponseMetadata extends IInterface {

    int getResponseCount() throws RemoteException;

    public static abstract class Stub extends Binder implements MediationResponseMetadata {

        private static class Proxy implements MediationResponseMetadata {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getResponseCount() throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, so they go back to
                // the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
                    // Flags 0 makes a blocking two-way call. readException rethrows any exception
                    // the stub recorded, before the int result is read.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static MediationResponseMetadata asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
            // A local object registered under this descriptor but of another type still gets
            // wrapped in a Proxy.
            if (iInterface == null || !(iInterface instanceof MediationResponseMetadata)) {
                return new Proxy(binder);
            }
            return (MediationResponseMetadata) iInterface;
        }

        public Stub() {
            attachInterface(this, "com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match the descriptor.
                    data.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
                    int responseCount = getResponseCount();
                    // The no-exception header must come before the int because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(responseCount);
                    return true;
                case INTERFACE_TRANSACTION:
                    // Interface descriptor query
                    reply.writeString("com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
