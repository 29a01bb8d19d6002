// Stand-in for Fresco's GenericDraweeHierarchy (see README: Fresco's native pipeline does not load here).
package com.facebook.drawee.generic;

import android.widget.ImageView;

/** What a drawee view shows: here only its placeholder, shown until an image is set. */
public final class GenericDraweeHierarchy {

    private final ImageView view;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setPlaceholderImage(int resourceId) {
        view.setImageResource(resourceId);
    }
}
