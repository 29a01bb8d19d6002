// Stand-in for Google datatransport's own type (Google datatransport is not rebuilt; see README).
package com.google.android.datatransport.runtime.time;

/** A clock the transport reads: wall time or time since boot. */
public interface Clock {
    long getTime();
}
