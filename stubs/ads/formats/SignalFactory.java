// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public class SignalFactory {
    /** A signal source that keeps its touch count and answers with its key. */
    public static SignalSource create(String signalKey, android.content.Context context, boolean syncEnabled) {
        return new SignalSource() {
            private int touches;

            @Override
            public String querySignals(android.content.Context ctx, String query) {
                return signalKey + ":" + query + ":" + touches;
            }

            @Override
            public void recordTouch(int x, int y, int action) {
                touches++;
            }

            @Override
            public String getSignals(android.content.Context ctx) {
                return signalKey + ":" + touches;
            }

            @Override
            public void processMotionEvent(android.view.MotionEvent event) {
                touches++;
            }
        };
    }
}
