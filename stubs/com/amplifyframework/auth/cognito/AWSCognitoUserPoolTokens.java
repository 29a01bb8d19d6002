// Stand-in for Amplify Android's AWSCognitoUserPoolTokens (see README).
package com.amplifyframework.auth.cognito;

public final class AWSCognitoUserPoolTokens {

    /**
     * Amplify's tokens also hold access and refresh tokens.
     */
    private final String idToken;

    public AWSCognitoUserPoolTokens(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
