/*
 * Holds the Activity passed at construction and hands it back on request; the reference is set
 * once and never changes.
 */
package helpers;

import android.app.Activity;

/**
 * Keeps the screen it was made for; the zone contents screen makes one as it opens.
 */
public class ActivityHelper {

    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
