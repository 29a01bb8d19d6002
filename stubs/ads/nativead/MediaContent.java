// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.nativead;

/** The video of a native ad, when the ad has one. */
public class MediaContent {
}
