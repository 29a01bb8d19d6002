// Stand-in for the ESP32 hub (a device; see README): JSON-RPC over GATT. A frame's byte length comes
// big-endian on tx_ctl, the frame itself in segments on the data characteristic; once the whole
// frame is in, the hub answers it, signals the answer's length on rx_ctl and keeps the answer on the
// data characteristic to be read. SetWiFiCredentials joins one of the networks in its reach. Once
// the phone turns on notifications on rx_ctl, the hub says it is ready in a frame with id 999.
package devices;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Esp32Hub {

    public static final UUID RPC_SERVICE = UUID.fromString("5f6d4f53-5f52-5043-5f53-56435f49445f");
    public static final UUID DATA = UUID.fromString("5f6d4f53-5f52-5043-5f64-6174615f5f5f");
    public static final UUID TX_CTL = UUID.fromString("5f6d4f53-5f52-5043-5f74-785f63746c5f");
    public static final UUID RX_CTL = UUID.fromString("5f6d4f53-5f52-5043-5f72-785f63746c5f");
    public static final UUID NOTIFY_SERVICE = UUID.fromString("5f6d4f53-5f4e-4f54-4946-595f53564300");
    public static final UUID NOTIFY = UUID.fromString("5f6d4f53-5f4e-4f54-4946-595f52454144");

    private final String name;
    private final String address;
    private final Map<String, Integer> networks = new HashMap<>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int expected = -1;
    private byte[] answer = new byte[0];
    private String joinedSsid;
    private String joinedPassword;

    public Esp32Hub(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public synchronized void seeNetwork(String ssid, int rssi) {
        networks.put(ssid, rssi);
    }

    public synchronized String getJoinedSsid() {
        return joinedSsid;
    }

    public synchronized String getJoinedPassword() {
        return joinedPassword;
    }

    /** Takes a write; returns the value to notify on rx_ctl when a frame was answered, else null. */
    public synchronized byte[] write(UUID characteristic, byte[] value) {
        if (TX_CTL.equals(characteristic) && value.length == 4) {
            expected = (value[0] & 0xFF) << 24 | (value[1] & 0xFF) << 16 | (value[2] & 0xFF) << 8 | (value[3] & 0xFF);
            frame.reset();
            return null;
        }
        if (!DATA.equals(characteristic) || expected < 0) {
            return null;
        }
        frame.write(value, 0, value.length);
        if (frame.size() < expected) {
            return null;
        }
        answer = (frame.size() == expected ? answer(frame.toString(StandardCharsets.UTF_8))
                : error(0, -32700, "Frame longer than announced")).getBytes(StandardCharsets.UTF_8);
        expected = -1;
        return lengthSignal();
    }

    /** Notifications turned on for a characteristic; returns the value to notify on rx_ctl, or null. */
    public synchronized byte[] notificationsOn(UUID characteristic) {
        if (!RX_CTL.equals(characteristic)) {
            return null;
        }
        try {
            answer = new JSONObject().put("id", 999).put("result", new JSONObject().put("name", name)).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return lengthSignal();
    }

    private byte[] lengthSignal() {
        int length = answer.length;
        return new byte[]{(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length};
    }

    /** The value a read of the characteristic gets: the last answer on the data characteristic. */
    public synchronized byte[] read(UUID characteristic) {
        return DATA.equals(characteristic) ? answer : new byte[0];
    }

    private String answer(String text) {
        try {
            JSONObject request = new JSONObject(text);
            int id = request.optInt("id");
            if (!"SetWiFiCredentials".equals(request.optString("method"))) {
                return error(id, -32601, "Method not found");
            }
            JSONObject params = request.getJSONObject("params");
            String ssid = params.getString("ssid");
            if (!networks.containsKey(ssid)) {
                return error(id, -1, "No such network");
            }
            joinedSsid = ssid;
            joinedPassword = params.getString("password");
            return new JSONObject().put("id", id).put("result", new JSONObject().put("ssid", ssid)).toString();
        } catch (JSONException e) {
            return error(0, -32700, "Parse error");
        }
    }

    private static String error(int id, int code, String message) {
        try {
            return new JSONObject().put("id", id)
                    .put("error", new JSONObject().put("code", code).put("message", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
