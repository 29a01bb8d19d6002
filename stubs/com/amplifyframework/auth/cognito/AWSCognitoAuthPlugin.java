// Stand-in for Amplify Android's Cognito auth plugin (sign-in services are not rebuilt; see README).
// It keeps the signed-in user of this process and answers session and attribute requests from it.
package com.amplifyframework.auth.cognito;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AWSCognitoAuthPlugin {

    /** The guest identity of this installation, as an identity pool hands out. */
    private final String identityId = "us-east-1:" + UUID.randomUUID();

    /** The signed-in user's attributes by name ("sub", "email", "email_verified"); null when signed out. */
    private Map<String, String> signedInUser;

    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        if (signedInUser == null) {
            AuthException signedOut = new AuthException("You are currently signed out.");
            onSuccess.accept(new AWSCognitoAuthSession(false, AuthSessionResult.success(identityId),
                    AuthSessionResult.failure(signedOut), AuthSessionResult.failure(signedOut)));
            return;
        }
        String sub = signedInUser.get("sub");
        onSuccess.accept(new AWSCognitoAuthSession(true, AuthSessionResult.success(identityId),
                AuthSessionResult.success(sub),
                AuthSessionResult.success(new AWSCognitoUserPoolTokens("id-token." + sub))));
    }

    public void fetchUserAttributes(Consumer<List<AuthUserAttribute>> onSuccess,
                                    Consumer<AuthException> onError) {
        if (signedInUser == null) {
            onError.accept(new AuthException("You are currently signed out."));
            return;
        }
        List<AuthUserAttribute> attributes = new ArrayList<>();
        for (Map.Entry<String, String> entry : signedInUser.entrySet()) {
            attributes.add(new AuthUserAttribute(AuthUserAttributeKey.custom(entry.getKey()), entry.getValue()));
        }
        onSuccess.accept(attributes);
    }

    public void signOut(Action onSuccess, Consumer<AuthException> onError) {
        signedInUser = null;
        onSuccess.call();
    }
}
