/*
 * Thin wrappers over android.util.Log that put every ad message under the single tag "Ads".
 * isLoggable lets callers skip building a costly message when that tag's level is switched off.
 */
package ads.util;

import android.util.Log;

/**
 * The ad code's log, under one tag.
 */
public final class AppLogger {

    private static final String TAG = "Ads";

    private AppLogger() {
    }

    public static boolean isLoggable(int level) {
        return Log.isLoggable(TAG, level);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
