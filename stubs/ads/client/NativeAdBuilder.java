// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.client;

import ads.formats.AdListener;
import ads.formats.NativeListener;
import ads.formats.TemplateBuilder;
import ads.formats.TemplateListener;

import com.google.android.gms.ads.internal.formats.NativeAdOptionsParcel;

public interface NativeAdBuilder extends android.os.IInterface {
    void setNativeOptions(NativeAdOptionsParcel options);

    void setNativeListener(NativeListener listener);

    void addCustomTemplate(String templateId, TemplateBuilder builder, TemplateListener listener);

    void setPublisherListener(PublisherListener listener);

    void setListener(AdEventListener listener);

    NativeAdManager build();

    void setAdListener(AdListener listener);

    /**
     * Unlike AIDL-generated stubs, this one never calls attachInterface and dispatches no calls in
     * onTransact.
     */
    abstract class Stub extends android.os.Binder implements NativeAdBuilder {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
