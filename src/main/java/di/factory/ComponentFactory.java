package di.factory;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;
import scheduling.Scheduler;

/**
 * Builds a new ZoneInfo on every get(); nothing is cached here.
 */
public final class ComponentFactory implements Factory<ZoneInfo> {
    private final Provider<Context> contextProvider;

    private final Provider<Scheduler> schedulerProvider;

    private final Provider<Scheduler> executorProvider;

    public ComponentFactory(Provider<Context> contextProvider,
                                       Provider<Scheduler> schedulerProvider, Provider<Scheduler> executorProvider) {
        this.contextProvider = contextProvider;
        this.schedulerProvider = schedulerProvider;
        this.executorProvider = executorProvider;
    }

    public static ComponentFactory create(Provider<Context> contextProvider,
                                                     Provider<Scheduler> schedulerProvider, Provider<Scheduler> executorProvider) {
        return new ComponentFactory(contextProvider, schedulerProvider,
                executorProvider);
    }

    /**
     * Both schedulers share one type, so swapping the argument order would compile and silently
     * swap their roles.
     */
    public static ZoneInfo newInstance(Context context, Scheduler scheduler, Scheduler executor) {
        return new ZoneInfo(context, scheduler, executor);
    }

    @Override
    public ZoneInfo get() {
        // Each provider is asked again on every call, so sharing depends on the providers' own
        // scope.
        return newInstance(contextProvider.get(), schedulerProvider.get(), executorProvider.get());
    }
}
