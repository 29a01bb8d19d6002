// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public class NativeAdController extends AdController {
    public NativeAdController(android.content.Context context, com.google.android.gms.ads.internal.client.AdSizeParcel adSize, AdOwner owner,
                              com.google.android.gms.ads.internal.util.client.VersionInfoParcel versionInfo, AdViewHolder viewHolder, NativeAdListener listener) {
    }
}
