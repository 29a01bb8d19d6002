/*
 * Produces command strings for a device as JSON with id, method and params fields. Each instance
 * reads the stored grill password once and keeps one command object, which buildWifiCommand fills
 * in and serializes. buildFileGetCommand formats its text directly and touches no instance state.
 */
package app.ble;

import prefs.PrefsStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

public final class BleCommandMaker {

    private final String name = "BleCommandMaker";
    private final JSONObject command = new JSONObject();
    private final JSONObject passParams = new JSONObject();
    /**
     * Read once per instance with an empty default, so a maker does not see later changes to the
     * stored value.
     */
    private final String grillPassword = PrefsStore.getString("Grill Password", "");


    public BleCommandMaker() {
        try {
            command.put("id", 1932);

            if (!"".equals(grillPassword)) {
                passParams.put("pass", grillPassword);
            }

        } catch (java.lang.Throwable badCrash) {
            // Rethrows a JSONException from put unwrapped, even though the constructor declares
            // none.
            throw sneakyThrow(badCrash);
        }
    }


    public final String buildWifiCommand(String ssid, String pass) {
        Intrinsics.checkNotNullParameter(ssid, "ssid");
        Intrinsics.checkNotNullParameter(pass, "pass");

        try {
            // Overwrites the id 1932 set by the constructor. The object is shared, so each call
            // replaces id, method and params, and the result reflects the latest arguments.
            command.put("id", 1002);
            command.put("method", "SetWiFiCredentials");
            JSONObject wifiParams = new JSONObject();
            wifiParams.put("ssid", ssid);
            wifiParams.put("password", pass);
            command.put("params", wifiParams);

            return command.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    public final String buildFileGetCommand(String fileName, int fileSizeInBytes) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");

        // Example: fileName a.txt and 512 give
        // {"id":999,"method":"FS.Get","params":{"filename":"a.txt", "offset": 0, "len":512}},
        // padded by one space on each side; offset is always 0.
        return " {\"id\":999,\"method\":\"FS.Get\",\"params\":{\"filename\":\"" + fileName +
                "\", \"offset\": 0, \"len\":" + fileSizeInBytes + "}} ";
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }


    public static final class Companion {

        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    public static final Companion Companion = new Companion(null);

}
