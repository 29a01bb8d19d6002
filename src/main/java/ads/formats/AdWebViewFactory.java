/*
 * Builds an AdWebViewImpl around a view made by AdWebViewCreator, then attaches a WebViewClient
 * and a WebChromeClient from the web-view helper reached through AdRequestSender. The short form
 * passes null for the signal store and both listeners.
 */
package ads.formats;

import androidx.annotation.Keep;

import android.content.Context;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import ads.init.AdLoadListener;
import ads.init.AdRequestSender;
import ads.init.InitializationListener;

@Keep
public class AdWebViewFactory {

    public AdWebView createAdWebView(Context context, AdSizeParcel adSize, boolean areJavascriptEnabled, boolean shouldLoadAds, AdSettings settings, VersionInfoParcel versionInfo) {
        return createAdWebViewWithListeners(context, adSize, areJavascriptEnabled, shouldLoadAds, settings, versionInfo, null, null, null);
    }

    public AdWebView createAdWebViewWithListeners(Context context, AdSizeParcel adSize, boolean areJavascriptEnabled, boolean shouldLoadAds, AdSettings settings, VersionInfoParcel versionInfo, AdSignalStore adSignalStore, InitializationListener initializationListener, AdLoadListener adLoadListener) {
        AdWebView adWebView = new AdWebViewImpl(AdWebViewCreator.create(context, adSize, areJavascriptEnabled, shouldLoadAds, settings, versionInfo, adSignalStore, initializationListener, adLoadListener));
        // The clients are set after construction because both helper calls take the finished
        // AdWebView as an argument; shouldLoadAds also goes to the WebViewClient.
        adWebView.setWebViewClient(AdRequestSender.getWebViewHelper().createWebViewClient(adWebView, shouldLoadAds));
        adWebView.setWebChromeClient(AdRequestSender.getWebViewHelper().createWebChromeClient(adWebView));
        return adWebView;
    }
}
