// Stand-in for Play services' Api (Google Play services is not rebuilt; see README).
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
