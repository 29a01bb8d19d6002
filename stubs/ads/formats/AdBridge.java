// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public interface AdBridge extends android.os.IInterface {
    void notifyOpened();

    void notifyClosed();

    void notifyClicked();

    void notifyAdFailed();

    void notifyAdLoaded(MediationResponseMetadata metadata);

    void notifyImpression();

    void notifyErrorCode(int errorCode);

    void notifyLeftApp();

    /**
     * There is no attachInterface call and no onTransact dispatch, unlike AIDL stubs.
     */
    abstract class Stub extends android.os.Binder implements AdBridge {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
