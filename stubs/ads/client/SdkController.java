// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.client;

public final class SdkController {

    private static final SdkController instance = new SdkController();

    public static SdkController instance() {
        return instance;
    }

    /** Whether signals are gathered off the main thread. */
    public boolean isAsync() {
        return true;
    }
}
