// Stand-in for Amplify Android's AuthResetPasswordResult (sign-in services are not rebuilt; see README).
package com.amplifyframework.auth.result;

import com.amplifyframework.auth.result.step.AuthNextResetPasswordStep;

public final class AuthResetPasswordResult {

    /**
     * Amplify's result also has isPasswordReset; only the next step here.
     */
    private final AuthNextResetPasswordStep nextStep;

    public AuthResetPasswordResult(AuthNextResetPasswordStep nextStep) {
        this.nextStep = nextStep;
    }

    public AuthNextResetPasswordStep getNextStep() {
        return nextStep;
    }
}
