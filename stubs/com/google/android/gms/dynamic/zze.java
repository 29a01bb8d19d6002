// Stand-in for Google Play services' own type (Google Play services is not rebuilt; see README).
package com.google.android.gms.dynamic;

/** Wraps an object in a binder, and takes it out again. */
public final class zze<T> extends zzd.zza {

    private final T wrapped;

    private zze(T wrapped) {
        this.wrapped = wrapped;
        attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
    }

    public static Object zzx(zzd wrapper) {
        return wrapper instanceof zze ? ((zze<?>) wrapper).wrapped : null;
    }
}
