// Stand-in for Play services' Api (Google Play services is not rebuilt; see README).
package com.google.android.gms.common.api;

/** An API of Play services, by name, with the kind of options it takes. */
public final class Api<O extends Api.ApiOptions> {

    /** The options an API is set up with. */
    public interface ApiOptions {
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
