/*
 * encode builds one device's state address: a fixed base passed through AppFlags.url, three path
 * segments, then the n and d query parameters.
 */
package cloud;

import android.net.Uri;
import config.AppFlags;

/**
 * Addresses of a device's state on the vendor's legacy cloud: the same script that takes the
 * blinds' commands (n=CMDS.JSON) hands out a device's state with n=STATE.JSON.
 */
public final class CloudCodec {

    private CloudCodec() {
    }

    public static String encode(String deviceName) {
        // appendQueryParameter percent-encodes the device name; for example, "Living Room" is sent
        // as "Living%20Room".
        return Uri.parse(AppFlags.url("https://cloud.example")).buildUpon()
                .appendPath("iGloo").appendPath("cgi-bin").appendPath("s.php")
                .appendQueryParameter("n", "STATE.JSON")
                .appendQueryParameter("d", deviceName)
                .build().toString();
    }
}
