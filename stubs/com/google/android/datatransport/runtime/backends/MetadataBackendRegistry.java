// Stand-in for Google datatransport's own type (Google datatransport is not rebuilt; see README).
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

/** The registry of transport backends, made from a context and their creation context factory. */
public class MetadataBackendRegistry {

    final Context context;
    final CreationContextFactory creationContextFactory;

    public MetadataBackendRegistry(Context context, CreationContextFactory creationContextFactory) {
        this.context = context;
        this.creationContextFactory = creationContextFactory;
    }
}
