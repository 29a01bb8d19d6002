// Stand-in for Google Play services' own type (Google Play services is not rebuilt; see README).
package com.google.android.gms.dynamic;

/** Wraps an object in a binder, and takes it out again. */
public final class ObjectWrapper<T> extends IObjectWrapper.Stub {

    private final T wrapped;

    private ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
        attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapper ? ((ObjectWrapper<?>) wrapper).wrapped : null;
    }
}
