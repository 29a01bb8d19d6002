package app.auth;

import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.auth.cognito.AWSCognitoUserPoolTokens;
import com.amplifyframework.core.Amplify;
import com.auth0.android.jwt.JWT;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.albeto.R;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * All state is static: the most recently supplied callback receives every provider's notification.
 */
public final class Authenticator {
    private static AuthCallback authCallback;

    /**
     * Null or empty gives "". Only the first character changes, so "pixel 7" becomes "Pixel 7".
     */
    private static final String capitalize(String str) {
        if (str != null && str.length() != 0) {
            char ch = str.charAt(0);
            if (!Character.isUpperCase(ch)) {
                char title = Character.toUpperCase(ch);
                CharSequence charSequence = str.substring(1);
                Intrinsics.checkNotNullExpressionValue(charSequence,
                        "this as java.lang.String).substring(startIndex)");
                str = String.valueOf(title) + charSequence;
            }
            return str;
        } else {
            return "";
        }
    }

    public static final void fetchAuthStatus(Activity activity,
                                             AuthCallback authenticationCallBackInterface) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(authenticationCallBackInterface, "authenticationCallBackInterface");
        Log.d("SSS Authenticator", "fetchAuthStatusFromAllProviders: ");
        authCallback = authenticationCallBackInterface;
        // Facebook is checked first, then Google, then Cognito, and each may notify the callback
        // on its own.
        fetchFacebookAuthStatus();
        fetchGoogleAuthStatus(activity);
        // Mask bit 0 discards the argument, so fetchCognitoAuthStatus keeps the callback stored
        // just above.
        fetchCognitoAuthStatusOrDefault(null, 1, null);
    }

    private static final void fetchUserAttributes() {
        Amplify.Auth.fetchUserAttributes(list -> handleUserAttributes(list), e -> onAttributesError(e));
    }

    private static final void handleUserAttributes(List it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Log.i("AuthDemo",
                Intrinsics.stringPlus("User attributes = ", it));

        // Only the "email_verified" attribute acts. "true" notifies the callback, and any other
        // value signs out. If the attribute is absent, neither happens.
        for (Object o : it) {
            if (Intrinsics.areEqual(((AuthUserAttribute) o).getKey(),
                    AuthUserAttributeKey.custom("email_verified"))) {
                if (Intrinsics.areEqual(((AuthUserAttribute) o).getValue(), "true")) {
                    AuthCallback CallBack = authCallback;
                    if (CallBack != null) {
                        CallBack.onAuthenticated();
                    }
                } else{
                    System.out.print("Cognito user not confirmed. Signing out");
                    signOut();
                }
            }
            Log.d("SSS Authenticator",
                    "The key : " + ((AuthUserAttribute) o).getKey() + " value is " + ((AuthUserAttribute) o).getValue() + '.');

        }
    }

    private static final void onAttributesError(AuthException it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Log.e("AuthDemo", "Failed to fetch user attributes.");
    }

    // Bit 0 of mask means the callback argument was left out
    public static void fetchCognitoAuthStatusOrDefault(AuthCallback authenticationCallBackInterface,
                                                       int mask, Object ignored) {
        if ((mask & 1) != 0) {
            authenticationCallBackInterface = null;
        }

        fetchCognitoAuthStatus(authenticationCallBackInterface);
    }


    public static final void fetchCognitoAuthStatus(AuthCallback authenticationCallBackInterface) {
        Log.d("SSS Authenticator", "fetchCongitoAuthStatus: ");
        if (authenticationCallBackInterface != null) {
            authCallback = authenticationCallBackInterface;
        }
        Amplify.Auth.fetchAuthSession(result -> handleSession(result),
                error -> onSessionError(error));
    }

    private static final void handleSession(AuthSession result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // The cast assumes the Cognito plugin produced the session; any other session type throws
        // ClassCastException.
        AWSCognitoAuthSession cognitoAuthSession = (AWSCognitoAuthSession) result;
        switch (cognitoAuthSession.getIdentityId().getType()) {
            case SUCCESS:
                Log.d("SSS Authenticator",
                        Intrinsics.stringPlus("fetchCongitoAuthStatus: isLogged=",
                                Boolean.valueOf(cognitoAuthSession.isSignedIn())));
                // A signed-out session returns without changing stored state or notifying anyone.
                if (!cognitoAuthSession.isSignedIn()) {
                    return;
                }


                Log.i("SSS Authenticator", Intrinsics.stringPlus(
                        "IdentityId: ", cognitoAuthSession.getIdentityId().getValue()));

                // This becomes cognito_sub

                Log.d("SSS Authenticator", Intrinsics.stringPlus("fetchCongitoAuthStatus: sub=",
                        cognitoAuthSession.getUserSub().getValue()));
                AWSCognitoUserPoolTokens logTokens = (AWSCognitoUserPoolTokens) cognitoAuthSession
                        .getUserPoolTokens().getValue();
                Log.d("SSS Authenticator", Intrinsics.stringPlus("fetchCongitoAuthStatus: user pool token present=",
                        Boolean.valueOf(logTokens != null && logTokens.getIdToken() != null)));

                // The ID token is stored through setAccessToken. getAccessToken returns it, and
                // AwsUserService sends it as the Authorization header.
                AppHelper.setIdentityProvider(AppHelper.IdentityProvider.Cognito);
                AppHelper.setCognitoSub((String) cognitoAuthSession.getUserSub().getValue());
                AWSCognitoUserPoolTokens poolTokens = (AWSCognitoUserPoolTokens) cognitoAuthSession
                        .getUserPoolTokens().getValue();
                // Null when the session holds no pool tokens; getAccessToken then falls back to
                // PrefsStore.
                AppHelper.setAccessToken(poolTokens != null ? poolTokens.getIdToken() : null);
                fetchUserAttributes();

                break;
            // Failure is only logged, and the callback is not invoked.
            case FAILURE:
                Log.i("SSS Authenticator", Intrinsics.stringPlus(
                        "IdentityId not present because: ",
                        cognitoAuthSession.getIdentityId().getError()));
                break;
        }

    }

    private static final void onSessionError(AuthException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.e("SSS Authenticator", error.toString());
    }

    private static final void fetchFacebookAuthStatus() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLogged;

        if (((accessToken != null) && !(accessToken.isExpired())) != false) {
            isLogged = true;
        } else {
            isLogged = false;
        }

        if (isLogged) {
            Log.e("SSS Authenticator", Intrinsics.stringPlus("fetch: facebook user id=", accessToken.getUserId()));
            // Stored as "FB_<user id>_<device name>" through setSocialIdpId.
            AppHelper.setSocialIdpId(Intrinsics.stringPlus("FB_",accessToken.getUserId()));
            AppHelper.setIdentityProvider(AppHelper.IdentityProvider.Facebook);
            AppHelper.setAccessToken(accessToken.getToken());

            Log.d("SSS Authenticator",
                    "onStart: Facebook token is alive. Going to Zones");
            final AuthCallback CallBack = authCallback;
            if (CallBack != null) {
                // The callback runs before the sub lookup below. Code reacting to it cannot rely
                // on the Cognito sub or email being set yet.
                CallBack.onAuthenticated();
            }

            // The lowercased name "facebook" must match the string check in
            // retrieveSubAfterSocialSignIn.
            AwsUserService.retrieveSubAfterSocialSignIn(accessToken.getToken(),
                    AppHelper.IdentityProvider.Facebook.toString().toLowerCase());

            return;
        }
        Log.d("SSS Authenticator", "fetchFacebookAuthStatus: not logged in");
        return;

    }

    public static final void fetchGoogleAuthStatus(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        GoogleSignInOptions signoptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(signoptions)
                        .requestIdToken(context.getString(R.string.server_client_id)).requestEmail().build();
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(context);
        if (acct != null) {
            String idToken = acct.getIdToken();
            Log.d("SSS Authenticator", Intrinsics.stringPlus("fetchGoogleAuthStatus: id token present=",
                    Boolean.valueOf(idToken != null)));
            Log.d("SSS Authenticator", Intrinsics.stringPlus("fetchGoogleAuthStatus: id token exp = ",
                    Boolean.valueOf(acct.isExpired())));
            // When isExpired() is true or the account holds no id token, nothing is stored here. A
            // successful silent sign-in re-enters this method with the account returned then.
            if (acct.isExpired() || idToken == null) {
                Log.d("SSS Authenticator", "fetchGoogleAuthStatus: Silently signing in...");
                GoogleSignIn.getClient(context, gso)
                        .silentSignIn()
                        .addOnCompleteListener(context, task -> onGoogleSilentSignIn(context, task));
            } else {
                JWT jwt = new JWT(idToken);
                AppHelper.setIdentityProvider(AppHelper.IdentityProvider.Google);
                AppHelper.setAccessToken(idToken);
                // Stored as "Google_" + jwt.getSubject(), followed by the device suffix that setSocialIdpId
                // adds.
                AppHelper.setSocialIdpId(Intrinsics.stringPlus("Google_",jwt.getSubject()));
                AuthCallback CallBack = authCallback;
                if (CallBack != null) {
                    CallBack.onAuthenticated();
                }


                AwsUserService.retrieveSubAfterSocialSignIn(idToken, "google");



            }
        } else {
            Log.d("SSS Authenticator",
                    "fetchGoogleAuthStatus: Google signed in, no account");
        }

    }

    private static final void onGoogleSilentSignIn(Activity context, Task it) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(it, "it");
        if (it.isSuccessful()) {
            fetchGoogleAuthStatus(context);
        }
    }

    /**
     * When the model starts with the manufacturer for the lowercased model and manufacturer, only the capitalised model is
     * returned. Otherwise the result is the capitalised manufacturer, a space, and the model, e.g.
     * "samsung" and "SM-G991B" give "Samsung SM-G991B".
     */
    public static final String getDeviceName() {
        String str = Build.MANUFACTURER;
        String model = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(model, "model");
        String modelLower = model.toLowerCase(Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(modelLower, "this as java.lang.String).toLowerCase(locale)");

        Intrinsics.checkNotNullExpressionValue(str, "manufacturer");
        String manufacturerLower = str.toLowerCase(Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(manufacturerLower, "this as java.lang.String).toLowerCase(locale)");
        model = StringsKt.startsWith(modelLower, manufacturerLower, false) ? capitalize(model) :
                capitalize(str) + ' ' + model;
        return model;
    }

    /**
     * Only the Amplify session is signed out. Facebook and Google sessions and the values stored
     * in AppHelper are left untouched.
     */
    public static final void signOut() {
        Amplify.Auth.signOut(() -> onSignOutSuccess(), e -> onSignOutError(e));
    }

    private static final void onSignOutSuccess() {
        Log.i("SSS Authenticator", "Signed out successfully");
    }

    private static final void onSignOutError(AuthException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.e("AuthQuickstart", error.toString());
    }

}
