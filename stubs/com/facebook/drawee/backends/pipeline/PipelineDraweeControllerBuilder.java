// Stand-in for Fresco's controller builder (see README: Fresco's native pipeline does not load here).
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;

public final class PipelineDraweeControllerBuilder {

    private boolean autoPlay;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public DraweeController build() {
        boolean play = autoPlay;
        return () -> play;
    }
}
