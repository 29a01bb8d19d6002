// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public class AdWebViewClient extends android.webkit.WebViewClient {
    public AdWebViewClient(AdVisibilityChecker checker, AdWebView adWebView, String adUrl) {
    }
}
