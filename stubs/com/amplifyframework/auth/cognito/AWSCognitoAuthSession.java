// Stand-in for Amplify Android's AWSCognitoAuthSession (see README).
package com.amplifyframework.auth.cognito;

import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.result.AuthSessionResult;

public final class AWSCognitoAuthSession extends AuthSession {

    private final AuthSessionResult<String> identityId;
    private final AuthSessionResult<String> userSub;
    private final AuthSessionResult<AWSCognitoUserPoolTokens> userPoolTokens;

    /**
     * Unlike Amplify's session, this one carries no AWS credentials result.
     */
    public AWSCognitoAuthSession(boolean signedIn, AuthSessionResult<String> identityId,
                                 AuthSessionResult<String> userSub,
                                 AuthSessionResult<AWSCognitoUserPoolTokens> userPoolTokens) {
        super(signedIn);
        this.identityId = identityId;
        this.userSub = userSub;
        this.userPoolTokens = userPoolTokens;
    }

    public AuthSessionResult<String> getIdentityId() {
        return identityId;
    }

    public AuthSessionResult<String> getUserSub() {
        return userSub;
    }

    public AuthSessionResult<AWSCognitoUserPoolTokens> getUserPoolTokens() {
        return userPoolTokens;
    }
}
