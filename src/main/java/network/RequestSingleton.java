/*
 * Keeps a single Volley queue for the whole process, so every request added through it shares that
 * queue.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on first use from the application context.
 */
public final class RequestSingleton {

    private static RequestSingleton instance;

    private final RequestQueue requestQueue;

    private RequestSingleton(Context context) {
        // The application context outlives any screen, so the long-lived queue holds no reference
        // to an Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RequestSingleton(context);
        }
    }

    public static synchronized RequestSingleton getInstance(Context context) {
        // Whichever context arrives first builds the queue; contexts passed in later calls are
        // ignored.
        init(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
