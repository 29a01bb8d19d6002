// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

import android.content.Context;

import ads.init.AdLoadListener;
import ads.init.InitializationListener;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

public final class AdWebViewCreator {

    private AdWebViewCreator() {
    }

    public static AdWebView create(Context context, AdSizeParcel adSize, boolean javascriptEnabled, boolean shouldLoadAds,
                                   AdSettings settings, VersionInfoParcel versionInfo, AdSignalStore signalStore,
                                   InitializationListener initializationListener, AdLoadListener adLoadListener) {
        AdWebViewImpl view = new AdWebViewImpl(context);
        view.initialize(context, adSize, signalStore);
        view.getSettings().setJavaScriptEnabled(javascriptEnabled);
        return view;
    }
}
