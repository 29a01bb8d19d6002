// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public class AdRequestUtils {
    /** The request as it is sent: here unchanged. */
    public static com.google.android.gms.ads.internal.client.AdRequestParcel prepareRequest(
            com.google.android.gms.ads.internal.client.AdRequestParcel request) {
        return request;
    }
}
