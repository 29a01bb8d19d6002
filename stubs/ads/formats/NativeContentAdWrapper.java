// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public class NativeContentAdWrapper {
    private final NativeContentAd ad;

    public NativeContentAdWrapper(NativeContentAd ad) {
        this.ad = ad;
    }
}
