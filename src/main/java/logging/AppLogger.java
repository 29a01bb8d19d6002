/*
 * Writes debug messages under the tag "BitmapCache"; the class cannot be instantiated.
 */
package logging;

import android.util.Log;

/**
 * The bitmap cache's log.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void d(String message) {
        Log.d("BitmapCache", message);
    }
}
