/*
 * Defines a cross-process service with two calls keyed by an adapter class name, one asking
 * whether an adapter exists and one creating it, plus the Binder plumbing for both ends. The stub
 * runs on the serving side: onTransact unpacks each incoming Parcel and calls the matching method.
 * The nested proxy runs on the calling side, packing arguments into a Parcel and sending it
 * through transact. Both ends must agree on the descriptor string and on the codes, 1 for
 * createAdapter and 2 for hasAdapter.
 */
package ads.formats;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdapterCreator extends IInterface {
    boolean hasAdapter(String adapterClass) throws RemoteException;
    AdapterHandle createAdapter(String adapterClass) throws RemoteException;

    public static abstract class AdapterCreatorStub extends Binder implements AdapterCreator {
        public AdapterCreatorStub() {
            super();
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object directly when caller and service share a process.
            this.attachInterface(this, "com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
        }

        public static AdapterCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                // A local match is used as is, which skips parceling. Any other binder, such as
                // one from another process, is wrapped in a proxy, and a null binder yields null.
                return localInterface instanceof AdapterCreator ? (AdapterCreator)localInterface : new AdapterCreatorProxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel returns, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface checks the token the proxy wrote with writeInterfaceToken
                    // and throws SecurityException if it differs.
                    data.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    AdapterHandle createAdapter = this.createAdapter(data.readString());
                    // The no-exception header goes first because the proxy calls readException
                    // before it reads the result.
                    returns.writeNoException();
                    IBinder adapterBinder;
                    if (createAdapter != null) {
                        adapterBinder = createAdapter.asBinder();
                    } else {
                        adapterBinder = null;
                    }
                    // writeStrongBinder accepts null, so a missing adapter reaches the caller as a
                    // null binder rather than failing the transaction.
                    returns.writeStrongBinder(adapterBinder);
                    return true;
                case 2:
                    data.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    boolean hasAdapter = this.hasAdapter(data.readString());
                    returns.writeNoException();
                    // The boolean travels as an int, 1 or 0, and the proxy counts any non-zero
                    // value as true.
                    returns.writeInt(hasAdapter ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    // Interface transaction: reply with the descriptor
                    returns.writeString("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    return true;
                default:
                    return super.onTransact(code, data, returns, flags);
            }
        }

        private static class AdapterCreatorProxy implements AdapterCreator {
            private IBinder remote;

            AdapterCreatorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public AdapterHandle createAdapter(String adapterClass) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                AdapterHandle result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    data.writeString(adapterClass);
                    // Flags 0 makes the call synchronous, so transact waits for the reply. The
                    // finally block recycles both parcels even when transact or readException
                    // throws.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = AdapterHandle.AdapterHandleStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean hasAdapter(String adapterClass) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean nonZero;
                boolean result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    data.writeString(adapterClass);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    nonZero = false;
                    if (reply.readInt() != 0) {
                        nonZero = true;
                    }

                    result = nonZero;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
