/*
 * Holds one Handler bound to the main looper, so work posted to it runs on the UI thread.
 */
package ads.formats;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread, for ad work that touches views.
 */
public final class MainThread {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThread() {
    }
}
