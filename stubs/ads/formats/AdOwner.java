// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public class AdOwner {
    public AdWebView webView;

    public static class Holder {
        public Response response;
    }

    public static class Response {
        public com.google.android.gms.ads.internal.request.AutoClickProtectionConfigurationParcel autoClickConfig;
    }
}
