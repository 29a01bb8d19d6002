// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.init;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import ads.formats.AdLoadTask;
import ads.formats.AdTaskList;
import ads.formats.AdWebView;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

/** The ad SDK's shared services: with no ad server here, requests are only logged. */
public final class AdRequestSender {

    public interface Sender {
        void send(Context context, VersionInfoParcel versionInfo, boolean retry, Object extras, String appId, Object callback);
    }

    public interface RequestSender {
        void sendRequest(Context context, String userAgent, String url);
    }

    public interface Clock {
        long currentTimeMillis();
    }

    public interface UrlHelper {
        String resolveUrl(String url);
    }

    public interface WebViewHelper {
        WebViewClient createWebViewClient(AdWebView adWebView, boolean shouldLoadAds);

        WebChromeClient createWebChromeClient(AdWebView adWebView);
    }

    private static final AdTaskList taskList = new AdTaskList();

    private AdRequestSender() {
    }

    public static Sender getSender() {
        return (context, versionInfo, retry, extras, appId, callback) ->
                android.util.Log.d("AdRequestSender", "settings request for " + appId);
    }

    public static RequestSender getInstance() {
        return (context, userAgent, url) -> android.util.Log.d("AdRequestSender", "ping " + url);
    }

    public static AdTaskList getTaskList() {
        return taskList;
    }

    public static Clock getClock() {
        return System::currentTimeMillis;
    }

    public static UrlHelper getUrlHelper() {
        return url -> url;
    }

    public static WebViewHelper getWebViewHelper() {
        return new WebViewHelper() {
            @Override
            public WebViewClient createWebViewClient(AdWebView adWebView, boolean shouldLoadAds) {
                return new WebViewClient();
            }

            @Override
            public WebChromeClient createWebChromeClient(AdWebView adWebView) {
                return new WebChromeClient();
            }
        };
    }
}
