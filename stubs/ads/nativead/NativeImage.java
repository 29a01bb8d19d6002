// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.nativead;

/** An image of a native ad: where it is, and its scale. */
public class NativeImage extends ads.formats.ImageAsset.Stub {

    private final String url;
    private final double scale;

    public NativeImage(String url, double scale) {
        this.url = url;
        this.scale = scale;
    }

    public String getUrl() {
        return url;
    }

    public double getScale() {
        return scale;
    }
}
