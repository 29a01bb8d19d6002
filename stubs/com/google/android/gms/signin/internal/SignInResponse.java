// Stand-in for Google Play services' own type (Google Play services is not rebuilt; see README).
package com.google.android.gms.signin.internal;

/** The answer to a sign-in request. */
public class SignInResponse {
}
