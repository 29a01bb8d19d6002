package config;

/**
 * App-wide settings: the device types that a hub can drive through the cloud, the BLE switch, and
 * what the splash screen learns about the phone.
 */
public final class AppFlags {

    /** Device types that go to cloud mode through the zone's hub when out of BLE range. */
    public static final String[] cloudTypes = {"Blind", "Blind MultiChannel"};

    /** BLE control is on in this build. */
    public static boolean enabled = true;

    private AppFlags() {
    }

    public static final class BuildConfig {

        public static String androidId;
        public static int sdkInt;

        private BuildConfig() {
        }

        public static void setDeviceInfo(String androidId, int sdkInt) {
            BuildConfig.androidId = androidId;
            BuildConfig.sdkInt = sdkInt;
            Config.uuid = androidId;
        }
    }

    public static final class Config {

        /** Identifies this phone in the commands sent to the vendor's cloud. */
        public static String uuid;

        private Config() {
        }
    }
}
