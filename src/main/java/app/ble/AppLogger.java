/*
 * Logs through the Android log: debug and error each reject a null tag or message, write the pair
 * at debug or error level, then hand it to report, whose body is empty.
 */
package app.ble;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class AppLogger {

    public static final AppLogger INSTANCE = new AppLogger();


    private AppLogger() {

    }

    private static void report(String tag, String msg) {
        // Does nothing
    }

    public static void debug(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");

        Log.d(tag, msg);

        report(tag, msg);
    }

    public static void error(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");

        Log.e(tag, msg);

        report(tag, msg);
    }
}
