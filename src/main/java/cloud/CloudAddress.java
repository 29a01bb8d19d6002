/*
 * use only writes a debug log line with the state address that CloudCodec builds for the device;
 * it stores nothing.
 */
package cloud;

import android.util.Log;

/**
 * Chooses the vendor cloud's copy of a thermostat's state as the place its reads go.
 */
public final class CloudAddress {

    private CloudAddress() {
    }

    public static void use(String deviceName) {
        Log.d("CloudAddress", deviceName + " reads its state from " + CloudCodec.encode(deviceName));
    }
}
