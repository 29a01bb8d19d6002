// Stand-in for Fresco (see README: Fresco's native pipeline does not load here).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {

    private static boolean initialized;

    private Fresco() {
    }

    public static void initialize(Context context) {
        // Only sets a flag; Fresco also builds its image pipeline here.
        initialized = true;
    }

    public static boolean hasBeenInitialized() {
        return initialized;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        if (!initialized) {
            throw new NullPointerException("Fresco was not initialized");
        }
        return new PipelineDraweeControllerBuilder();
    }
}
