// Stand-in for Amplify Android's AuthSession (see README).
package com.amplifyframework.auth;

public class AuthSession {

    private final boolean signedIn;

    public AuthSession(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public boolean isSignedIn() {
        return signedIn;
    }
}
