// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.init;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import ads.client.AdEventListener;
import ads.client.PublisherListener;
import ads.formats.AdListener;
import ads.formats.AdapterCreator;
import ads.formats.NativeListener;
import ads.formats.TemplateBuilder;
import ads.formats.TemplateListener;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.formats.NativeAdOptionsParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.util.List;

/** Loads one native ad: with no ad server here, a load ends at once with nothing served. */
public class AdWrapper implements AdWrapperInfo {

    private final String adUnitId;
    private boolean loading;

    public AdWrapper(Context context, AdSizeHolder holder, AdSizeParcel adSize, String adUnitId,
                     AdapterCreator creator, VersionInfoParcel versionInfo) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void setNativeListener(NativeListener listener) {
    }

    public void setTemplateBuilders(SimpleArrayMap<String, TemplateBuilder> builders) {
    }

    public void setListener(AdEventListener listener) {
    }

    public void setTemplateListeners(SimpleArrayMap<String, TemplateListener> listeners) {
    }

    public void setAssetKeys(List<String> keys) {
    }

    public void setNativeOptions(NativeAdOptionsParcel options) {
    }

    public void setPublisherListener(PublisherListener listener) {
    }

    public void load(AdRequestParcel request) {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public String getMediationAdapterName() {
        return null;
    }
}
