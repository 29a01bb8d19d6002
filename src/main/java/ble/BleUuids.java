/*
 * A fixed table, filled once in the static block, that lookup reads to label a UUID, falling back
 * to the caller's default for any UUID it does not know.
 */
package ble;

import java.util.HashMap;

/**
 * Names of the GATT services and characteristics the app talks to: the HM-10 serial service of the
 * blinds, switches, log fires and thermostats, and the ESP32 hub's RPC and notification services.
 */
public final class BleUuids {

    /**
     * Kept as strings; BluetoothLeService turns them into UUID objects.
     */
    public static final String SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String SUBSCRIBE_SERVICE = "Hub Subscribe Service";
    public static final String WRITE_SERVICE = "Hub RPC Service";

    private static final HashMap<String, String> names = new HashMap<>();

    static {
        names.put(SERVICE_UUID, "HM 10 Serial");
        names.put(CHARACTERISTIC_UUID, "HM 10 Module");
        names.put("5f6d4f53-5f52-5043-5f53-56435f49445f", WRITE_SERVICE);
        names.put("5f6d4f53-5f4e-4f54-4946-595f53564300", SUBSCRIBE_SERVICE);
    }

    private BleUuids() {
    }

    public static String lookup(String uuid, String defaultName) {
        // The map is keyed by the exact string, so the same UUID written in upper case finds no
        // name.
        String name = names.get(uuid);
        return name == null ? defaultName : name;
    }
}
