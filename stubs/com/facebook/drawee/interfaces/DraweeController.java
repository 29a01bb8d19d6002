// Stand-in for Fresco's DraweeController (see README: Fresco's native pipeline does not load here).
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
