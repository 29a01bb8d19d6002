/*
 * Loads each typeface on first request from the assets and returns the cached one afterwards.
 */
package ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's fonts by index: 0 is the regular face, 1 the bold one. Each is read from the assets
 * once.
 */
public final class Fonts {

    private static final String[] PATHS = {"fonts/Roboto-Regular.ttf", "fonts/Roboto-Bold.ttf"};
    private static final Typeface[] cache = new Typeface[PATHS.length];

    private Fonts() {
    }

    /**
     * Synchronized so two threads cannot both load the same slot. Any index other than 0 or 1
     * throws ArrayIndexOutOfBoundsException.
     */
    public static synchronized Typeface getTypeface(Context context, int index) {
        if (cache[index] == null) {
            cache[index] = Typeface.createFromAsset(context.getAssets(), PATHS[index]);
        }
        return cache[index];
    }
}
