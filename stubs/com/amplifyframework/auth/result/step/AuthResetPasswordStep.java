// Stand-in for Amplify Android's reset-password steps (sign-in services are not rebuilt; see README).
package com.amplifyframework.auth.result.step;

public enum AuthResetPasswordStep {
    CONFIRM_RESET_PASSWORD_WITH_CODE,
    DONE
}
