// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public interface SignalSource {
    String querySignals(android.content.Context context, String query);

    void recordTouch(int x, int y, int action);

    String getSignals(android.content.Context context);

    void processMotionEvent(android.view.MotionEvent event);
}
