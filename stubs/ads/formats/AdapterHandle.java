// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public interface AdapterHandle extends android.os.IInterface {

    abstract class AdapterHandleStub extends android.os.Binder implements AdapterHandle {
        /**
         * Unlike AIDL code, remote binders give null rather than a Proxy.
         */
        public static AdapterHandle asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapter");
            return local instanceof AdapterHandle ? (AdapterHandle) local : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
