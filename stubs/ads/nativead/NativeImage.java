// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.nativead;

/** An image of a native ad: where it is. */
public class NativeImage extends ads.formats.ImageAsset.Stub {

    private final String url;

    public NativeImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
