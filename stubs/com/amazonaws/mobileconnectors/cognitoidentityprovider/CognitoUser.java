// Stand-in for the Cognito user pool SDK's CognitoUser (sign-in services are not rebuilt; see README).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUser {

    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** Forgets this user's tokens on the phone. */
    public void signOut() {
        // Only forgets the last-user entry, since no tokens are kept here.
        pool.signedOut(userId);
    }
}
