/*
 * Lets callers react to a completed sign-in; the default onAuthenticated only null-checks its
 * receiver, so implementers override it to act.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

public interface AuthCallback {
    default void onAuthenticated() {
        AuthCallbackDefaults.defaultAction(this);
    }

    public static final class AuthCallbackDefaults {
        public static void defaultAction(AuthCallback callback) {
            Intrinsics.checkNotNullParameter(callback, "this");
        }
    }
}
