// Stand-in for Google Play services' own type (Google Play services is not rebuilt; see README).
package com.google.android.gms.common.internal;

public final class zzaa {

    private zzaa() {
    }

    public static <T> T zzz(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
