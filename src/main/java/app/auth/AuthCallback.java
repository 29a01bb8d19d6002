package app.auth;

import oc.j_2;

/**
 * Notified when a provider finds a signed-in user. One fetchAuthStatus can fire it several times,
 * since Facebook, Google and Cognito each call it independently.
 */
public interface AuthCallback {
    void onAuthenticated();

    public static final class AuthCallbackDefaults {
        public static void defaultAction(AuthCallback callback) {
            j_2.e(callback, "this");
        }
    }
}
