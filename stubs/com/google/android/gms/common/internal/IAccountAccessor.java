// Stand-in for Google Play services' own type (Google Play services is not rebuilt; see README).
package com.google.android.gms.common.internal;

/** Gives access to the signed-in account. */
public interface IAccountAccessor {
}
