/*
 * Dagger factory that wires a Context provider and two Clock providers into a
 * CreationContextFactory. The constructor and create() only store the providers; each get() asks
 * all three at that moment and passes the results to newInstance in context, wall, monotonic
 * order.
 */
package di.factory;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;
import com.google.android.datatransport.runtime.backends.CreationContextFactory;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * Builds a new CreationContextFactory on every get(); nothing is cached here.
 */
public final class ComponentFactory implements Factory<CreationContextFactory> {
    /**
     * Providers are read only in get(), so their values are resolved at each call, never at
     * construction.
     */
    private final Provider<Context> contextProvider;

    /**
     * Both clock providers share a type, so only the field and parameter position tell them apart.
     */
    private final Provider<Clock> wallClockProvider;

    private final Provider<Clock> monotonicClockProvider;

    public ComponentFactory(Provider<Context> contextProvider,
                                       Provider<Clock> wallClockProvider, Provider<Clock> monotonicClockProvider) {
        this.contextProvider = contextProvider;
        this.wallClockProvider = wallClockProvider;
        this.monotonicClockProvider = monotonicClockProvider;
    }

    /**
     * Static equivalent of the constructor; it stores the same three providers without calling
     * them.
     */
    public static ComponentFactory create(Provider<Context> contextProvider,
                                                     Provider<Clock> wallClockProvider, Provider<Clock> monotonicClockProvider) {
        return new ComponentFactory(contextProvider, wallClockProvider,
                monotonicClockProvider);
    }

    /**
     * Both clocks share one type, so swapping the argument order would compile and silently
     * swap their roles.
     */
    public static CreationContextFactory newInstance(Context context, Clock wallClock, Clock monotonicClock) {
        return new CreationContextFactory(context, wallClock, monotonicClock);
    }

    @Override
    public CreationContextFactory get() {
        return newInstance(contextProvider.get(), wallClockProvider.get(), monotonicClockProvider.get());
    }
}
