/*
 * One Handler bound to the main looper, created when the class loads and shared by every caller.
 */
package ads.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread, for ad work that touches views.
 */
public final class AppThreads {

    public static final Handler main = new Handler(Looper.getMainLooper());

    private AppThreads() {
    }
}
