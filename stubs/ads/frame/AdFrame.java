// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.frame;

/** The frame an ad web view is shown in. */
public class AdFrame extends android.widget.FrameLayout {
    public AdFrame(android.content.Context context) {
        super(context);
    }
}
