// Stand-in for Amplify Android's Auth category (see README): it hands each call to the Cognito plugin.
package com.amplifyframework.auth;

import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import java.util.List;

public final class AuthCategory {

    private AWSCognitoAuthPlugin plugin;
    private boolean configured;

    public void addPlugin(AWSCognitoAuthPlugin plugin) {
        this.plugin = plugin;
    }

    public void configure() {
        configured = plugin != null;
    }

    public boolean isConfigured() {
        return configured;
    }

    /** The added plugin, whatever its key; a run or test reads the codes it e-mailed there. */
    public AWSCognitoAuthPlugin getPlugin(String key) {
        return plugin;
    }

    private AWSCognitoAuthPlugin plugin() {
        if (!configured) {
            throw new IllegalStateException("This category is not yet configured.");
        }
        return plugin;
    }

    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        plugin().fetchAuthSession(onSuccess, onError);
    }

    public void fetchUserAttributes(Consumer<List<AuthUserAttribute>> onSuccess,
                                    Consumer<AuthException> onError) {
        plugin().fetchUserAttributes(onSuccess, onError);
    }

    public void signOut(Action onSuccess, Consumer<AuthException> onError) {
        plugin().signOut(onSuccess, onError);
    }

    public void signUp(String username, String password, AuthSignUpOptions options,
                       Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        plugin().signUp(username, password, options, onSuccess, onError);
    }

    public void confirmSignUp(String username, String code, Consumer<AuthSignUpResult> onSuccess,
                              Consumer<AuthException> onError) {
        plugin().confirmSignUp(username, code, onSuccess, onError);
    }

    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess,
                       Consumer<AuthException> onError) {
        plugin().signIn(username, password, onSuccess, onError);
    }

    public void resetPassword(String username, Consumer<AuthResetPasswordResult> onSuccess,
                              Consumer<AuthException> onError) {
        plugin().resetPassword(username, onSuccess, onError);
    }

    public void confirmResetPassword(String newPassword, String code, Action onSuccess,
                                     Consumer<AuthException> onError) {
        plugin().confirmResetPassword(newPassword, code, onSuccess, onError);
    }
}
