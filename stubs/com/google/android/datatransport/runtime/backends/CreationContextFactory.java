// Stand-in for Google datatransport's own type (Google datatransport is not rebuilt; see README).
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

/** What a transport backend is created with: the context and its two clocks. */
public class CreationContextFactory {

    final Context context;
    final Clock wallClock;
    final Clock monotonicClock;

    public CreationContextFactory(Context context, Clock wallClock, Clock monotonicClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
