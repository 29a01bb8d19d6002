// Stand-in for Amplify Android's AuthException (see README).
package com.amplifyframework.auth;

import com.amplifyframework.AmplifyException;

public class AuthException extends AmplifyException {

    /**
     * Amplify's AuthException also takes a recovery suggestion.
     */
    public AuthException(String message) {
        super(message);
    }
}
