// Stand-in for Fresco's controller builder (see README: Fresco's native pipeline does not load here).
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;

public final class PipelineDraweeControllerBuilder {

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        // Ignored, unlike Fresco, where animations then play.
        return this;
    }

    public DraweeController build() {
        return new DraweeController() {
        };
    }
}
