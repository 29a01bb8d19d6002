package cloud;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import iot.EventItem;
import iot.IotEvent;
import iot.IotEventListener;
import network.RequestSingleton;

/**
 * Sends IotEvents to a device's LAN bridge. Events wait until flush; then each request is posted
 * as a form, its reply kept in the request, and once all of an event's requests are answered (or
 * have failed) the event goes back to the listener.
 */
public class CloudClient {

    private final String deviceName;
    private final Context context;
    private final ArrayList<IotEvent> pending = new ArrayList<>();
    private IotEventListener listener;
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
        pending.clear();
    }

    private void post(IotEvent event) {
        ArrayList<EventItem> items = event.getItems();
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
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
            request.setTag(deviceName);
            RequestSingleton.getInstance(context).addToRequestQueue(request);
        }
    }

    private void onFinished(IotEvent event, int finished) {
        if (listener == null) {
            return;
        }
        int total = event.getItems().size();
        listener.onProgressChanged(finished * 100 / total);
        if (finished == total) {
            listener.onResponse(Request.Method.POST, event);
        }
    }
}
