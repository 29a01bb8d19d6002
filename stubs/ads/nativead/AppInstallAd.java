// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.nativead;

import android.os.Bundle;

import ads.formats.ImageAsset;

import java.util.List;

public class AppInstallAd implements NativeAdModel.Assets {

    public final String headline;
    public final List<NativeImage> images;
    public final String body;
    public final ImageAsset icon;
    public final String callToAction;
    public final double starRating;
    public final String store;
    public final String price;
    public final MediaContent mediaContent;
    public final Bundle extras;

    public AppInstallAd(String headline, List<NativeImage> images, String body, ImageAsset icon, String callToAction,
                        double starRating, String store, String price, MediaContent mediaContent, Bundle extras) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.icon = icon;
        this.callToAction = callToAction;
        this.starRating = starRating;
        this.store = store;
        this.price = price;
        this.mediaContent = mediaContent;
        this.extras = extras;
    }
}
