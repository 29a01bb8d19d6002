/*
 * Factory that builds a MetadataBackendRegistry from a Context provider and a
 * CreationContextFactory provider. Each get() pulls one value from each provider and hands them to
 * newInstance.
 */
package di.factory;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;

import com.google.android.datatransport.runtime.backends.CreationContextFactory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry;

/**
 * Builds a new MetadataBackendRegistry on every get() from a context and a CreationContextFactory.
 */
public final class DependentFactory implements Factory<MetadataBackendRegistry>
{
    private final Provider<Context> contextProvider;

    /**
     * Its values pass through newInstance's Object parameter, where the cast restores the type.
     */
    private final Provider<CreationContextFactory> componentProvider;

    public DependentFactory(Provider<Context> contextProvider,
                                          Provider<CreationContextFactory> componentProvider)
    {
        this.contextProvider = contextProvider;
        this.componentProvider = componentProvider;
    }

    public static DependentFactory create(Provider<Context> contextProvider,
                                                        Provider<CreationContextFactory> componentProvider)
    {
        return new DependentFactory(contextProvider, componentProvider);
    }

    /**
     * Accepts Object and casts it. Any argument that is not a CreationContextFactory throws
     * ClassCastException here.
     */
    public static MetadataBackendRegistry newInstance(Context context, Object component)
    {
        return new MetadataBackendRegistry(context, (CreationContextFactory) component);
    }

    @Override
    public MetadataBackendRegistry get()
    {
        // Because componentProvider is typed as CreationContextFactory, the cast in newInstance
        // succeeds on this path; a null value also passes the cast.
        return newInstance(contextProvider.get(), componentProvider.get());
    }
}
