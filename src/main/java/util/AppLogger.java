/*
 * Writes warnings to the Android log under the fixed tag "MobileAds".
 */
package util;

import android.util.Log;

/**
 * The mobile-ads initializer's log.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void warn(String message) {
        Log.w("MobileAds", message);
    }
}
