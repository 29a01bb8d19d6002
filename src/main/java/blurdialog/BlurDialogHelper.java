/*
 * Keeps only its settings and the activity. onResume puts a blur RenderEffect on the activity's
 * content view, and onDismiss or onDestroy removes it. Both do nothing before Android 12 or when
 * the activity has no content view.
 */
package blurdialog;

import android.app.Activity;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

/**
 * Blurs the screen behind a dialog while the dialog is shown (on Android 12 and later, where views
 * can be blurred), and clears the blur when it is dismissed.
 */
public class BlurDialogHelper {

    private final Activity activity;
    /**
     * The radius before scaling; with the defaults the blur is 8 * 1 = 8.
     */
    private int blurRadius = 8;
    private float downScaleFactor = 1f;

    public BlurDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    /** A larger factor blurs more, as a smaller copy of the screen would. */
    public void setDownScaleFactor(float downScaleFactor) {
        this.downScaleFactor = downScaleFactor;
    }

    public void setDebug(boolean debug) {
    }

    public void setUseRenderScript(boolean useRenderScript) {
    }

    public void setBlurActionBar(boolean blurActionBar) {
    }

    public void onResume(boolean retainedInstance) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The blur grows with the factor: a radius of 8 with a factor of 2 blurs at 16 in both
            // directions.
            float radius = blurRadius * downScaleFactor;
            // CLAMP repeats the edge pixels, so the blur does not fade toward the screen's edges.
            content.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));
        }
    }

    public void onDismiss() {
        View content = activity.findViewById(android.R.id.content);
        if (content != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A null effect removes the blur.
            content.setRenderEffect(null);
        }
    }

    public void onDestroy() {
        onDismiss();
    }
}
