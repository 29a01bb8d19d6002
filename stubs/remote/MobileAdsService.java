// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package remote;

public interface MobileAdsService extends android.os.IInterface {
    void initialize();

    void setAppMuted(boolean muted);

    void setAppVolume(float volume);

    void openAdInspector(String appId);

    abstract class Stub extends android.os.Binder implements MobileAdsService {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
