// Stand-in for Google datatransport's own type (Google datatransport is not rebuilt; see README).
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

/** The registry of transport backends, made from a context and their creation data. */
public class MetadataBackendRegistry {

    final Context context;
    final CreationContextFactory creationContext;

    public MetadataBackendRegistry(Context context, CreationContextFactory creationContext) {
        this.context = context;
        this.creationContext = creationContext;
    }
}
