// Stand-in for the AWS mobile client's hosted sign-in (sign-in services are not rebuilt; see README).
// showSignIn opens the hosted sign-in page in the browser; the page sends the user back through
// the app's myapp:// redirect with a code, which handleAuthResponse takes to sign the user in.
package com.amazonaws.mobile.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AWSMobileClient {

    public static final String HOSTED_SIGN_IN_PAGE = "https://auth.example/login";
    public static final String REDIRECT_URI = "myapp://callback";

    private static final AWSMobileClient instance = new AWSMobileClient();

    private UserState userState = UserState.SIGNED_OUT;
    private Callback<UserStateDetails> signInCallback;

    private AWSMobileClient() {
    }

    public static AWSMobileClient getInstance() {
        return instance;
    }

    /**
     * Ignores the context and reports only the in-memory state, so every new process starts signed
     * out.
     */
    public void initialize(Context context, Callback<UserStateDetails> callback) {
        callback.onResult(new UserStateDetails(userState));
    }

    public void showSignIn(Activity activity, SignInUIOptions options, Callback<UserStateDetails> callback) {
        signInCallback = callback;
        Uri page = Uri.parse(HOSTED_SIGN_IN_PAGE).buildUpon()
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("scope", String.join(" ", options.getHostedUIOptions().getScopes()))
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
    }

    /** Takes the redirect back from the hosted page; true when it carried a sign-in code. */
    public boolean handleAuthResponse(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.getQueryParameter("code") == null) {
            return false;
        }
        // Any code signs the user in here, while the SDK first trades the code for tokens.
        userState = UserState.SIGNED_IN;
        if (signInCallback != null) {
            signInCallback.onResult(new UserStateDetails(userState));
        }
        return true;
    }
}
