// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public interface RewardCallback {
    void onAdOpened();

    void onVideoStarted();

    void onAdClosed();

    void onAdLeftApplication();

    void onRewarded(com.google.android.gms.ads.internal.reward.mediation.client.RewardItemParcel reward);

    void onVideoCompleted();
}
