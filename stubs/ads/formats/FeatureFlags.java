// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public class FeatureFlags {
    /** A flag with its value. */
    public static final class Flag {
        private final Boolean value;

        Flag(boolean value) {
            this.value = value;
        }

        public Boolean get() {
            return value;
        }
    }

    public static final Flag inspectorEnabled = new Flag(false);
    public static final Flag USE_APPLICATION_CONTEXT = new Flag(true);
    public static final Flag SYNC_SIGNAL_CREATION = new Flag(false);

    public static void initialize(android.content.Context context) {
    }
}
