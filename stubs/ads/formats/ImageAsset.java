// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public interface ImageAsset extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements ImageAsset {
        /**
         * A remote binder gives null here, where an AIDL-generated asInterface would wrap it in a
         * Proxy.
         */
        public static ImageAsset asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdImage");
            return local instanceof ImageAsset ? (ImageAsset) local : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
