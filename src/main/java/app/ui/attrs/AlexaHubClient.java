/*
 * Each public method turns its arguments into an ordered list of keys and values and hands it to
 * post. post builds one JSON object from that list, wraps it in an authorized POST request on the
 * calling thread, and runs the call on a new thread. Nothing is returned to the caller; the HTTP
 * status only goes to the log, together with the calling activity's name.
 */
package app.ui.attrs;

import android.app.Activity;
import android.util.Log;

import app.auth.AppHelper;

import config.AppFlags;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers blinds with the vendor's voice-assistant backend (Alexa and Google Assistant) and
 * links them to their hub. Each call posts its values as JSON to device-api's "voice" endpoints on
 * a background thread, signed like the other device-api calls; the reply is only logged.
 */
public class AlexaHubClient {

    private static final String TAG = "SSS AlexaHubClient";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Used only to name the calling screen in the log line.
     */
    private final Activity activity;

    public AlexaHubClient(Activity activity) {
        this.activity = activity;
    }

    public void addDevice(String sub, String name) {
        post("add-device", "Sub", sub, "Name", name);
    }

    public void registerSlideDevice(String sub, String name) {
        post("register-slide", "Sub", sub, "Name", name);
    }

    public void registerAwningDevice(String sub, String name) {
        post("register-awning", "Sub", sub, "Name", name);
    }

    public void linkSlideDevice(String deviceId, String hubId, String description, String name,
                                String moduleId) {
        post("link-slide", "DeviceID", deviceId, "HubID", hubId, "Description", description,
                "Name", name, "ModuleID", moduleId);
    }

    public void linkAwningDevice(String deviceId, String hubId, String description, String lightName,
                                 String name, String moduleId, String userId) {
        post("link-awning", "DeviceID", deviceId, "HubID", hubId, "Description", description,
                "LightName", lightName, "Name", name, "ModuleID", moduleId, "UserID", userId);
    }

    public void sendChannelNames(String uid, String mac, String[] names, String name, String bleId,
                                 String userId) {
        // The names array becomes a JSON array under "Channels" and keeps its order.
        post("channel-names", "UID", uid, "MAC", mac, "Channels", new JSONArray(java.util.Arrays.asList(names)),
                "Name", name, "BleID", bleId, "UserID", userId);
    }

    /** keysAndValues alternate: a key, then its value. */
    private void post(String action, Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Steps two at a time: keysAndValues[i] is the key, cast to String, and
            // keysAndValues[i + 1] is its value; for example ("Sub", s, "Name", n) gives {"Sub":
            // s, "Name": n}.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(TAG, action + ": " + e.getMessage());
            return;
        }
        // The token and the identity provider are read now, on the calling thread, so the request
        // carries the values that were current when the method was called.
        Request request = new Request.Builder()
                .url(AppFlags.url("https://device-api.example/voice/" + action))
                .method("POST", RequestBody.create(JSON, json.toString()))
                .header("Authorization", AppHelper.getAccessToken())
                .header("IdentityProvider", AppHelper.getIdentityProvider().toString())
                .build();
        // OkHttp's execute blocks, so it runs on its own thread; try-with-resources closes the
        // response even though only its code is read.
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                Log.d(TAG, action + " from " + activity.getLocalClassName() + ": " + response.code());
            } catch (IOException e) {
                Log.e(TAG, action + ": " + e.getMessage());
            }
        }).start();
    }
}
