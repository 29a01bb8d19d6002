// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.nativead;

/** The video of a native ad, as its VAST description. */
public class MediaContent {

    private final String vastXml;

    public MediaContent(String vastXml) {
        this.vastXml = vastXml;
    }

    public String getVastXml() {
        return vastXml;
    }
}
