// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public interface ListenerStub extends android.os.IInterface {
    void onEvent(NativeContentAd ad);

    abstract class Stub extends android.os.Binder implements ListenerStub {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
