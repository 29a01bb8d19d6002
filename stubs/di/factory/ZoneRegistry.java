// Stand-in for a Google datatransport type, under the name the factory files use (see README).
package di.factory;

import android.content.Context;

/** The registry of transport backends, made from a context and their creation data. */
public class ZoneRegistry {

    final Context context;
    final ZoneInfo creationContext;

    public ZoneRegistry(Context context, ZoneInfo creationContext) {
        this.context = context;
        this.creationContext = creationContext;
    }
}
