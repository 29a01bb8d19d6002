// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.reward;

import com.google.android.gms.ads.internal.reward.mediation.client.RewardItemParcel;
import com.google.android.gms.dynamic.zzd;

public interface RewardedAdEventListener extends android.os.IInterface {
    void onAdOpened(zzd adapter);

    void onVideoStarted(zzd adapter);

    void onAdClosed(zzd adapter);

    void onAdLeftApplication(zzd adapter);

    void onRewarded(zzd adapter, RewardItemParcel reward);

    void onVideoCompleted(zzd adapter);

    void onInitialized(zzd adapter);

    void onInitializationFailed(zzd adapter, int errorCode);

    void onAdLoaded(zzd adapter);

    void onAdFailedToLoad(zzd adapter, int errorCode);

    abstract class Stub extends android.os.Binder implements RewardedAdEventListener {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
