/*
 * Builds one bridge request field by field and logs when that request goes unanswered.
 */
package modbus;

import android.util.Log;

import iot.EventItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One Modbus read or write through a thermostat's LAN bridge: a form POST of "cmd" (the function
 * code), "addr" and, for writes, "val". The bridge answers {"status": n, "val": "n"}.
 */
public class ModbusRequest extends EventItem {

    /**
     * A LinkedHashMap keeps fields in the order they were added, so cmd, addr and val go out in
     * the order they were put in.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public ModbusRequest(String url) {
        super(url);
    }

    /** Values are kept as text, as the form sends them. */
    public ModbusRequest addParam(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void handleError() {
        // Only logs; the URL and the fields identify which request failed.
        Log.e("ModbusRequest", "no reply from " + getUrl() + " for " + params);
    }
}
