// Stand-in for Amplify Android's AuthNextResetPasswordStep (sign-in services are not rebuilt; see README).
package com.amplifyframework.auth.result.step;

import com.amplifyframework.auth.AuthCodeDeliveryDetails;

public final class AuthNextResetPasswordStep {

    private final AuthResetPasswordStep resetPasswordStep;
    private final AuthCodeDeliveryDetails codeDeliveryDetails;

    public AuthNextResetPasswordStep(AuthResetPasswordStep step, AuthCodeDeliveryDetails details) {
        this.resetPasswordStep = step;
        this.codeDeliveryDetails = details;
    }

    public AuthResetPasswordStep getResetPasswordStep() {
        return resetPasswordStep;
    }

    public AuthCodeDeliveryDetails getCodeDeliveryDetails() {
        return codeDeliveryDetails;
    }
}
