// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.nativead;

public class NativeAdModel {

    /** The assets of a native ad. */
    public interface Assets {
    }
}
