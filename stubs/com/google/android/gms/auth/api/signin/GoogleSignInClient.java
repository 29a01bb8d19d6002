// Stand-in for Google sign-in's client (sign-in services are not rebuilt; see README).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    /** The sign-in screen's answer: the phone's account, or none when the phone has no account. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        String subject = GoogleSignIn.phoneAccountSubject();
        if (subject != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, GoogleSignIn.idTokenFor(subject));
        }
        return intent;
    }

    /**
     * Gives the last account a new ID token for another hour; fails when nobody has signed in or the
     * phone's account is gone.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount last = GoogleSignIn.lastAccount;
        if (last == null || GoogleSignIn.phoneAccountSubject() == null) {
            // Fails with IllegalStateException here; the Play services client fails with an
            // ApiException carrying the SIGN_IN_REQUIRED status code.
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        GoogleSignIn.lastAccount = new GoogleSignInAccount(
                GoogleSignIn.idTokenFor(GoogleSignIn.phoneAccountSubject()), System.currentTimeMillis() + 3600_000L);
        return Tasks.forResult(GoogleSignIn.lastAccount);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
