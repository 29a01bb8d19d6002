// Stand-in for Amplify Android's AuthResetPasswordResult (sign-in services are not rebuilt; see README).
package com.amplifyframework.auth.result;

import com.amplifyframework.auth.result.step.AuthNextResetPasswordStep;

public final class AuthResetPasswordResult {

    private final boolean passwordReset;
    private final AuthNextResetPasswordStep nextStep;

    public AuthResetPasswordResult(boolean passwordReset, AuthNextResetPasswordStep nextStep) {
        this.passwordReset = passwordReset;
        this.nextStep = nextStep;
    }

    public boolean isPasswordReset() {
        return passwordReset;
    }

    public AuthNextResetPasswordStep getNextStep() {
        return nextStep;
    }
}
