// Stand-in for Amplify Android's AuthSignUpResult (sign-in services are not rebuilt; see README).
package com.amplifyframework.auth.result;

/**
 * Empty here; Amplify's carries completion, next step and user.
 */
public final class AuthSignUpResult {
}
