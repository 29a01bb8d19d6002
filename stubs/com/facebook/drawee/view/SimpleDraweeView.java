// Stand-in for Fresco's SimpleDraweeView (see README: Fresco's native pipeline does not load here).
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!Fresco.hasBeenInitialized()) {
            throw new NullPointerException("SimpleDraweeView was not initialized!");
        }
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    /** The stand-in shows the hierarchy's image as it is; there is no animation to play. */
    public void setController(DraweeController controller) {
    }
}
