// Stand-in for Google sign-in's account (sign-in services are not rebuilt; see README).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String idToken;
    private final long expiresAtMillis;

    public GoogleSignInAccount(String idToken, long expiresAtMillis) {
        this.idToken = idToken;
        this.expiresAtMillis = expiresAtMillis;
    }

    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
