// Stand-in for Google sign-in's entry point (sign-in services are not rebuilt; see README).
// The phone's Google account is the one a run or test signs in; the sign-in screen answers with
// an ID token (an unsigned JWT) for it that lasts an hour.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public final class GoogleSignIn {

    static final String EXTRA_ID_TOKEN = "idToken";
    private static final long TOKEN_LIFETIME_MS = 3600_000L;

    /** The account of the last Google sign-in on this phone; null when nobody signed in. */
    static GoogleSignInAccount lastAccount;
    private static String phoneAccountSubject;

    private GoogleSignIn() {
    }

    /** The Google account on this phone that the sign-in screen offers; null when there is none. */
    public static void setPhoneAccount(String subject) {
        phoneAccountSubject = subject;
    }

    /**
     * Context is ignored and the account lasts only for this process; Play services keeps it
     * across restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /**
     * Options are ignored; Play services uses them, such as to decide whether an ID token comes
     * back.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Tasks.forException(new ApiException(12501, "Sign in cancelled"));
        }
        lastAccount = new GoogleSignInAccount(idToken, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        return Tasks.forResult(lastAccount);
    }

    static String idTokenFor(String subject) {
        long exp = (System.currentTimeMillis() + TOKEN_LIFETIME_MS) / 1000;
        return encode("{\"alg\":\"none\"}") + "." + encode("{\"sub\":\"" + subject + "\",\"exp\":" + exp + "}") + ".";
    }

    static String phoneAccountSubject() {
        return phoneAccountSubject;
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
