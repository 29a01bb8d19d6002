// Stand-in for Amplify Android's Auth category (see README): it hands each call to the Cognito plugin
// on a worker thread, so the answers come from there, as the library's do.
package com.amplifyframework.auth;

import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AuthCategory {

    /**
     * Calls run one at a time on this daemon thread, so a callback that blocks delays every later
     * call.
     */
    private final Executor worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "amplify-auth");
        thread.setDaemon(true);
        return thread;
    });
    private AWSCognitoAuthPlugin plugin;
    private boolean configured;

    /**
     * A second plugin replaces the first here, while Amplify keeps its plugins by key.
     */
    public void addPlugin(AWSCognitoAuthPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads no settings and never throws; with no plugin added, the category just stays
     * unconfigured.
     */
    public void configure() {
        configured = plugin != null;
    }

    public boolean isConfigured() {
        return configured;
    }

    /** The added plugin, whatever its key; a run or test reads the codes it e-mailed there. */
    public AWSCognitoAuthPlugin getPlugin(String key) {
        // The key is ignored here, while Amplify throws when no plugin has that key.
        return plugin;
    }

    /** Hands a call to the plugin on the worker thread. */
    private void call(java.util.function.Consumer<AWSCognitoAuthPlugin> call) {
        if (!configured) {
            throw new IllegalStateException("This category is not yet configured.");
        }
        worker.execute(() -> call.accept(plugin));
    }

    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        call(cognito -> cognito.fetchAuthSession(onSuccess, onError));
    }

    public void fetchUserAttributes(Consumer<List<AuthUserAttribute>> onSuccess,
                                    Consumer<AuthException> onError) {
        call(cognito -> cognito.fetchUserAttributes(onSuccess, onError));
    }

    public void signOut(Action onSuccess, Consumer<AuthException> onError) {
        call(cognito -> cognito.signOut(onSuccess, onError));
    }

    public void signUp(String username, String password, AuthSignUpOptions options,
                       Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        call(cognito -> cognito.signUp(username, password, options, onSuccess, onError));
    }

    public void confirmSignUp(String username, String code, Consumer<AuthSignUpResult> onSuccess,
                              Consumer<AuthException> onError) {
        call(cognito -> cognito.confirmSignUp(username, code, onSuccess, onError));
    }

    public void resendSignUpCode(String username, Consumer<AuthCodeDeliveryDetails> onSuccess,
                                 Consumer<AuthException> onError) {
        call(cognito -> cognito.resendSignUpCode(username, onSuccess, onError));
    }

    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess,
                       Consumer<AuthException> onError) {
        call(cognito -> cognito.signIn(username, password, onSuccess, onError));
    }

    public void resetPassword(String username, Consumer<AuthResetPasswordResult> onSuccess,
                              Consumer<AuthException> onError) {
        call(cognito -> cognito.resetPassword(username, onSuccess, onError));
    }

    public void confirmResetPassword(String newPassword, String code, Action onSuccess,
                                     Consumer<AuthException> onError) {
        call(cognito -> cognito.confirmResetPassword(newPassword, code, onSuccess, onError));
    }
}
