/*
 * Static switches and identifiers read across the app. url() redirects outgoing addresses when the
 * server or broker system property is set, and BuildConfig.setDeviceInfo records the phone's
 * identity and copies its ID into Config.uuid.
 */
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

    /**
     * Where the vendor's hosts are reached instead of the ones the code names, such as
     * "http://127.0.0.1:8080" for a server on this machine; null keeps the named hosts.
     */
    public static String server = System.getProperty("app.server");

    /** The MQTT broker used instead of the address the code names; null keeps that address. */
    public static String broker = System.getProperty("app.broker");

    /** The URL as this build reaches it: with {@link #server} set, its host becomes the first path segment there. */
    public static String url(String url) {
        // A tcp: URL is an MQTT address and is swapped whole for broker, not rewritten the way the
        // other hosts are.
        if (url.startsWith("tcp:")) {
            return broker == null ? url : broker;
        }
        // Everything after the first "//" is kept, so the path and query of the original URL carry
        // over after server and a slash.
        return server == null ? url : server + "/" + url.substring(url.indexOf("//") + 2);
    }

    /**
     * Only static members; no instances.
     */
    private AppFlags() {
    }

    public static final class BuildConfig {

        /**
         * Both stay null and 0 until setDeviceInfo runs.
         */
        public static String androidId;
        public static int sdkInt;

        private BuildConfig() {
        }

        public static void setDeviceInfo(String androidId, int sdkInt) {
            BuildConfig.androidId = androidId;
            BuildConfig.sdkInt = sdkInt;
            // Config.uuid follows the phone's ID, so a cloud command sent before this call carries
            // a null uuid.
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
