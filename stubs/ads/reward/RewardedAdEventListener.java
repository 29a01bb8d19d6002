// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.reward;

import com.google.android.gms.ads.internal.reward.mediation.client.RewardItemParcel;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface RewardedAdEventListener extends android.os.IInterface {
    void onAdOpened(IObjectWrapper adapter);

    void onVideoStarted(IObjectWrapper adapter);

    void onAdClosed(IObjectWrapper adapter);

    void onAdLeftApplication(IObjectWrapper adapter);

    void onRewarded(IObjectWrapper adapter, RewardItemParcel reward);

    void onVideoCompleted(IObjectWrapper adapter);

    void onInitialized(IObjectWrapper adapter);

    void onInitializationFailed(IObjectWrapper adapter, int errorCode);

    void onAdLoaded(IObjectWrapper adapter);

    void onAdFailedToLoad(IObjectWrapper adapter, int errorCode);

    abstract class Stub extends android.os.Binder implements RewardedAdEventListener {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
