// Stand-in for Amplify Android's Cognito auth plugin (sign-in services are not rebuilt; see README).
// It keeps the user pool of this process: sign-up with a confirmation code, sign-in that checks the
// password, a new sign-up code on request, password reset with a code, and the signed-in user's
// session and attributes.
package com.amplifyframework.auth.cognito;

import com.amplifyframework.auth.AuthCodeDeliveryDetails;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.auth.result.step.AuthNextResetPasswordStep;
import com.amplifyframework.auth.result.step.AuthResetPasswordStep;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class AWSCognitoAuthPlugin {

    private static final class User {
        String password;
        String code;
        final Map<String, String> attributes = new LinkedHashMap<>();
    }

    private static final SecureRandom random = new SecureRandom();

    /** The guest identity of this installation, as an identity pool hands out. */
    private final String identityId = "us-east-1:" + UUID.randomUUID();
    /**
     * Users live only in this map and are lost with the process, whereas the real plugin's user
     * pool is kept by the Cognito service.
     */
    private final Map<String, User> users = new HashMap<>();
    private User signedInUser;
    private String resettingUser;

    private static String newCode() {
        return String.format(Locale.US, "%06d", random.nextInt(1_000_000));
    }

    public void signUp(String username, String password, AuthSignUpOptions options,
                       Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        if (users.containsKey(username)) {
            onError.accept(new AuthException("User already exists"));
            return;
        }
        User user = new User();
        user.password = password;
        user.code = newCode();
        user.attributes.put("sub", UUID.randomUUID().toString());
        for (AuthUserAttribute attribute : options.getUserAttributes()) {
            user.attributes.put(attribute.getKey().toString(), attribute.getValue());
        }
        user.attributes.put("email_verified", "false");
        users.put(username, user);
        onSuccess.accept(new AuthSignUpResult());
    }

    public void confirmSignUp(String username, String code, Consumer<AuthSignUpResult> onSuccess,
                              Consumer<AuthException> onError) {
        User user = users.get(username);
        if (user == null || !code.equals(user.code)) {
            onError.accept(new AuthException("Invalid verification code provided, please try again."));
            return;
        }
        user.code = null;
        user.attributes.put("email_verified", "true");
        onSuccess.accept(new AuthSignUpResult());
    }

    /** E-mails the user a new code; null, with the error told, when there is no such user. */
    private User mailNewCode(String username, Consumer<AuthException> onError) {
        User user = users.get(username);
        if (user == null) {
            onError.accept(new AuthException("Username/client id combination not found."));
        } else {
            // No mail is sent here: the code is only stored on the user for getCodeSentTo to read,
            // whereas Cognito delivers it by e-mail.
            user.code = newCode();
        }
        return user;
    }

    public void resendSignUpCode(String username, Consumer<AuthCodeDeliveryDetails> onSuccess,
                                 Consumer<AuthException> onError) {
        User user = mailNewCode(username, onError);
        if (user != null) {
            onSuccess.accept(new AuthCodeDeliveryDetails(user.attributes.get("email"), AuthCodeDeliveryDetails.DeliveryMedium.EMAIL));
        }
    }

    /** The last code sent to a user's e-mail, as the user would read it there; null when none is pending. */
    public String getCodeSentTo(String username) {
        // Amplify's plugin has no method like this one.
        User user = users.get(username);
        return user == null ? null : user.code;
    }

    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess,
                       Consumer<AuthException> onError) {
        User user = users.get(username);
        // Cognito refuses sign-in until sign-up is confirmed, but this check also lets unconfirmed
        // users in.
        if (user == null || !user.password.equals(password)) {
            onError.accept(new AuthException("Incorrect username or password."));
            return;
        }
        signedInUser = user;
        onSuccess.accept(new AuthSignInResult(true));
    }

    public void resetPassword(String username, Consumer<AuthResetPasswordResult> onSuccess,
                              Consumer<AuthException> onError) {
        User user = mailNewCode(username, onError);
        if (user == null) {
            return;
        }
        resettingUser = username;
        onSuccess.accept(new AuthResetPasswordResult(new AuthNextResetPasswordStep(
                AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE,
                new AuthCodeDeliveryDetails(user.attributes.get("email"), AuthCodeDeliveryDetails.DeliveryMedium.EMAIL))));
    }

    public void confirmResetPassword(String newPassword, String code, Action onSuccess,
                                     Consumer<AuthException> onError) {
        User user = resettingUser == null ? null : users.get(resettingUser);
        if (user == null || !code.equals(user.code)) {
            onError.accept(new AuthException("Invalid verification code provided, please try again."));
            return;
        }
        user.password = newPassword;
        user.code = null;
        resettingUser = null;
        onSuccess.call();
    }

    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        if (signedInUser == null) {
            AuthException signedOut = new AuthException("You are currently signed out.");
            onSuccess.accept(new AWSCognitoAuthSession(false, AuthSessionResult.success(identityId),
                    AuthSessionResult.failure(signedOut), AuthSessionResult.failure(signedOut)));
            return;
        }
        String sub = signedInUser.attributes.get("sub");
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
        for (Map.Entry<String, String> entry : signedInUser.attributes.entrySet()) {
            attributes.add(new AuthUserAttribute(AuthUserAttributeKey.custom(entry.getKey()), entry.getValue()));
        }
        onSuccess.accept(attributes);
    }

    public void signOut(Action onSuccess, Consumer<AuthException> onError) {
        signedInUser = null;
        onSuccess.call();
    }
}
