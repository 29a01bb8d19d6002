// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

/** Fetches a URL for an ad; cancel stops it. */
public class AdLoader {

    private volatile boolean cancelled;

    public void load(String url) {
        if (!cancelled) {
            // This only logs; no fetch is made.
            android.util.Log.d("AdLoader", "load " + url);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
