// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public class AdController {
    private boolean active = true;
    private AdLifecycleListener lifecycleListener;

    public static class ViewAdSource implements AdViewHolder {
        public ViewAdSource(android.view.View view, AdOwner owner) {
        }
    }

    public static class MediationAdSource implements AdViewHolder {
        public MediationAdSource(ads.nativead.NativeAdModel nativeAd) {
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setLifecycleListener(AdLifecycleListener listener) {
        lifecycleListener = listener;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void refresh() {
    }
}
