/*
 * A package-private twin of MainThread: one Handler on the main looper, for posting work that
 * touches the UI.
 */
package ads.formats;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread, for ad work that touches views.
 */
final class Threads {

    static final Handler main = new Handler(Looper.getMainLooper());

    private Threads() {
    }
}
