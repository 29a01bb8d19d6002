// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.loader;

import ads.formats.NativeContentAdWrapper;

public class AdLoader {

    /** Told when a content ad has loaded. */
    public interface Callback {
        void onLoaded(NativeContentAdWrapper ad);
    }
}
