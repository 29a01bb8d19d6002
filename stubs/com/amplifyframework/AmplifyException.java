// Stand-in for Amplify Android's AmplifyException (sign-in services are not rebuilt; see README).
package com.amplifyframework;

public class AmplifyException extends Exception {

    /**
     * Amplify's own constructors also take a recovery suggestion.
     */
    public AmplifyException(String message) {
        super(message);
    }
}
