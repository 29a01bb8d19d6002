// Stand-in for Amplify Android's AuthSignInResult (sign-in services are not rebuilt; see README).
package com.amplifyframework.auth.result;

public final class AuthSignInResult {

    /**
     * Amplify's result also gives a next sign-in step.
     */
    private final boolean signInComplete;

    public AuthSignInResult(boolean signInComplete) {
        this.signInComplete = signInComplete;
    }

    public boolean isSignInComplete() {
        return signInComplete;
    }
}
