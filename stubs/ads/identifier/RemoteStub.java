// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.identifier;

/** The binder base of a service's local side. */
public abstract class RemoteStub extends android.os.Binder implements android.os.IInterface {

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }
}
