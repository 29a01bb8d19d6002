/*
 * send only queues an event; flush posts every queued event through the shared request queue and
 * then empties the queue. Each event counts its requests as they are answered or fail and reports
 * percentage progress to the listener. Once the count reaches the event's request total, the whole
 * event is handed back.
 */
package cloud;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import callback.ContentsCallback;

import iot.EventItem;
import iot.IotEvent;
import iot.IotEventListener;
import network.RequestSingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends IotEvents to a device's LAN bridge. Events wait until flush; then each request is posted
 * as a form, its reply kept in the request, and once all of an event's requests are answered (or
 * have failed) the event goes back to the listener; a listener that also takes task results gets
 * each write's acknowledgement as one.
 */
public class CloudClient {

    private final String deviceName;
    private final Context context;
    private final ArrayList<IotEvent> pending = new ArrayList<>();
    private IotEventListener listener;
    /**
     * Starts at Volley's default timeout; setInterval changes it only for requests built after the
     * call.
     */
    private int timeoutMs = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;

    public CloudClient(String deviceName, Context context) {
        this.deviceName = deviceName;
        this.context = context;
    }

    public void setListener(IotEventListener listener) {
        this.listener = listener;
    }

    /** How long each request may take before it counts as unanswered. */
    public void setInterval(int ms) {
        timeoutMs = ms;
    }

    public void send(IotEvent event) {
        pending.add(event);
    }

    public void flush() {
        for (IotEvent event : pending) {
            post(event);
        }
        // Cleared after posting, so a second flush does not post the same events again.
        pending.clear();
    }

    private void post(IotEvent event) {
        ArrayList<EventItem> items = event.getItems();
        // A one-element array, so the success and error lambdas can both increment the same count;
        // every request of the event shares it.
        int[] finished = new int[1];
        for (EventItem item : items) {
            StringRequest request = new StringRequest(Request.Method.POST, item.getUrl(),
                    body -> {
                        item.setBody(body);
                        onFinished(event, ++finished[0]);
                    },
                    error -> onFinished(event, ++finished[0])) {
                @Override
                protected Map<String, String> getParams() {
                    return item.getParams();
                }
            };
            // Zero retries with a backoff of 1, so a request that times out fails once, counts as
            // finished and is never sent again.
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
            // Tagging with the device name lets all of this device's requests be cancelled
            // together by tag.
            request.setTag(deviceName);
            RequestSingleton.getInstance(context).addToRequestQueue(request);
        }
    }

    private void onFinished(IotEvent event, int finished) {
        if (listener == null) {
            return;
        }
        int total = event.getItems().size();
        // An integer percent: 1 of 3 finished gives 33, and 3 of 3 gives 100. An event with no
        // items posts nothing and never reaches this line.
        listener.onProgressChanged(finished * 100 / total);
        if (finished == total) {
            listener.onResponse(Request.Method.POST, event);
            if (listener instanceof ContentsCallback && isWrite(event)) {
                acknowledge((ContentsCallback) listener, event);
            }
        }
    }

    private static boolean isWrite(IotEvent event) {
        for (EventItem item : event.getItems()) {
            // An event counts as a write only when every request carries a "val" parameter; a
            // single request without one makes it a plain response.
            if (!item.getParams().containsKey("val")) {
                return false;
            }
        }
        return true;
    }

    /**
     * A write's acknowledgement goes on as a finished task, so that the screen can send what waits
     * on it: the bridge's values, and its status (0 only when every request was answered with 0).
     */
    private static void acknowledge(ContentsCallback callback, IotEvent event) {
        String[] values = new String[event.getItems().size()];
        int status = 0;
        for (int i = 0; i < values.length; i++) {
            try {
                JSONObject reply = new JSONObject(event.getItems().get(i).getBody());
                values[i] = reply.optString("val");
                // The first nonzero status wins; for example, replies with status 0, 3, 0 give 3.
                // Any reply that is missing, is not JSON or has no status makes the final status
                // -1.
                status = status != 0 ? status : reply.getInt("status");
            } catch (JSONException | NullPointerException e) {
                status = -1;
            }
        }
        callback.onServiceTaskCompleted(event.getAction(), values, status);
    }
}
