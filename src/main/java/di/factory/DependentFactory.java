package di.factory;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * Builds a new ZoneRegistry on every get() from a context and a ZoneInfo.
 */
public final class DependentFactory implements Factory<ZoneRegistry>
{
    private final Provider<Context> contextProvider;

    private final Provider<ZoneInfo> componentProvider;

    public DependentFactory(Provider<Context> contextProvider,
                                          Provider<ZoneInfo> componentProvider)
    {
        this.contextProvider = contextProvider;
        this.componentProvider = componentProvider;
    }

    public static DependentFactory create(Provider<Context> contextProvider,
                                                        Provider<ZoneInfo> componentProvider)
    {
        return new DependentFactory(contextProvider, componentProvider);
    }

    /**
     * Accepts Object and casts it. Any argument that is not a ZoneInfo throws ClassCastException
     * here.
     */
    public static ZoneRegistry newInstance(Context context, Object component)
    {
        return new ZoneRegistry(context, (ZoneInfo) component);
    }

    @Override
    public ZoneRegistry get()
    {
        return newInstance(contextProvider.get(), componentProvider.get());
    }
}
