// Stand-in for Google sign-in's client (sign-in services are not rebuilt; see README).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * Renews the last account's ID token for another hour; fails when nobody has signed in.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount last = GoogleSignIn.lastAccount;
        if (last == null) {
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        GoogleSignIn.lastAccount = new GoogleSignInAccount(last.getIdToken(),
                System.currentTimeMillis() + 3600_000L);
        return Tasks.forResult(GoogleSignIn.lastAccount);
    }
}
