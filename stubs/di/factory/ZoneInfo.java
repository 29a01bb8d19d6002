// Stand-in for a Google datatransport type, under the name the factory files use (see README).
package di.factory;

import android.content.Context;

import scheduling.Scheduler;

/** What a transport backend is created with: the context and its two clocks. */
public class ZoneInfo {

    final Context context;
    final Scheduler wallClock;
    final Scheduler monotonicClock;

    public ZoneInfo(Context context, Scheduler wallClock, Scheduler monotonicClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
