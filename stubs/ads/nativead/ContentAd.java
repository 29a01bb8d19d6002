// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.nativead;

import android.os.Bundle;

import ads.formats.ImageAsset;

import java.util.List;

public class ContentAd implements NativeAdModel.Assets {

    public final String headline;
    public final List<NativeImage> images;
    public final String body;
    public final ImageAsset logo;
    public final String callToAction;
    public final String advertiser;
    public final MediaContent mediaContent;
    public final Bundle extras;

    public ContentAd(String headline, List<NativeImage> images, String body, ImageAsset logo, String callToAction,
                     String advertiser, MediaContent mediaContent, Bundle extras) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.logo = logo;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.mediaContent = mediaContent;
        this.extras = extras;
    }
}
