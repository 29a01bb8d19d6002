// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

/** Work run off the main thread, which can be cancelled. */
public abstract class BaseTask {

    public abstract void runLoad();

    public abstract void cancelLoad();
}
