// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.client;

import com.google.android.gms.ads.internal.client.AdRequestParcel;

public interface NativeAdManager extends android.os.IInterface {
    void loadAd(AdRequestParcel request);

    boolean isLoading();

    String getMediationAdapterName();

    /**
     * Likewise, there is no attachInterface call and no onTransact dispatch.
     */
    abstract class Stub extends android.os.Binder implements NativeAdManager {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
