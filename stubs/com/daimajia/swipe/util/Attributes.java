// Stand-in for AndroidSwipeLayout's Attributes (the library is not served; see README).
package com.daimajia.swipe.util;

public final class Attributes {

    /** Single: opening one row's actions closes the others. Multiple: rows open independently. */
    public enum Mode {
        Single,
        Multiple
    }

    private Attributes() {
    }
}
