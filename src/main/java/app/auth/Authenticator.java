/*
 * Checks whether the user is already signed in through Facebook, Google or a Cognito session,
 * records the active source through AppHelper, and reports to an AuthCallback. fetchAuthStatus
 * stores the callback in a static field before starting the checks. The Facebook and Google checks
 * run on the calling thread in that order, while the Cognito session, its attribute fetch and
 * Google silent sign-in report later through listeners that read the same field. Facebook and
 * Google sign-ins also start a background lookup in AwsUserService that later replaces the sign-in
 * info with the Cognito sub, and the callback can fire once for each source found signed in.
 */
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
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;


public final class Authenticator {
    /**
     * Shared by every asynchronous result handler here. A later fetchAuthStatus call, or a
     * non-null fetchCognitoAuthStatus argument, replaces it, so pending results report to the
     * newest callback.
     */
    private static AuthCallback authCallback;

    /**
     * Null or empty input gives ""; otherwise only the first character is upper-cased, so "abc
     * def" becomes "Abc def" and "Abc" comes back unchanged.
     */
    private static final String capitalize(String str) {
        if (str != null && str.length() != 0) {
            char ch = str.charAt(0);
            if (!Character.isUpperCase(ch)) {
                char title = Character.toUpperCase(ch);
                str = String.valueOf(title) + str.substring(1);
            }
            return str;
        } else {
            return "";
        }
    }

    /**
     * The callback is stored first because the Facebook and Google checks may invoke it before
     * this method returns.
     */
    public static final void fetchAuthStatus(Activity activity,
                                             AuthCallback authenticationCallBackInterface) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(authenticationCallBackInterface, "authenticationCallBackInterface");
        Log.d("SSS Authenticator", "fetchAuthStatusFromAllProviders: ");
        authCallback = authenticationCallBackInterface;
        fetchFacebookAuthStatus();
        fetchGoogleAuthStatus(activity);
        // Mask 1 discards the argument, so the Cognito check reports to the callback stored just
        // above.
        fetchCognitoAuthStatusOrDefault(null, 1, null);
    }

    private static final void fetchUserAttributes() {
        Amplify.Auth.fetchUserAttributes(list -> handleUserAttributes(list), e -> onAttributesError(e));
    }

    /**
     * The raw list is cast to AuthUserAttribute one element at a time. Only the email_verified
     * attribute decides the outcome: "true" fires the callback, and any other value signs the user
     * out. When no such attribute is present, neither happens and the entries are only logged.
     */
    private static final void handleUserAttributes(List attributes) {
        Log.i("AuthDemo",
                "User attributes = " + attributes);

        for (Object o : attributes) {
            if (Objects.equals(((AuthUserAttribute) o).getKey(),
                    AuthUserAttributeKey.custom("email_verified"))) {
                if (Objects.equals(((AuthUserAttribute) o).getValue(), "true")) {
                    AuthCallback callback = authCallback;
                    if (callback != null) {
                        callback.onAuthenticated();
                    }
                } else{
                    System.out.print("Cognito user not confirmed. Signing out");
                    // Sign-out is asynchronous and does not clear the values handleSession already
                    // wrote to AppHelper.
                    signOut();
                }
            }
            Log.d("SSS Authenticator",
                    "The key : " + ((AuthUserAttribute) o).getKey() + " value is " + ((AuthUserAttribute) o).getValue() + '.');

        }
    }

    private static final void onAttributesError(AuthException error) {
        Log.e("AuthDemo", "Failed to fetch user attributes.");
    }

    // Bit 0 of mask means the callback argument was left out
    public static void fetchCognitoAuthStatusOrDefault(AuthCallback authenticationCallBackInterface,
                                                       int mask, Object ignored) {
        if ((mask & 1) != 0) {
            authenticationCallBackInterface = null;
        }

        // With bit 0 set this passes null, so fetchCognitoAuthStatus keeps the callback already
        // stored.
        fetchCognitoAuthStatus(authenticationCallBackInterface);
    }


    /**
     * A null argument leaves the stored callback in place; the session result arrives later in
     * handleSession or onSessionError.
     */
    public static final void fetchCognitoAuthStatus(AuthCallback authenticationCallBackInterface) {
        Log.d("SSS Authenticator", "fetchCongitoAuthStatus: ");
        if (authenticationCallBackInterface != null) {
            authCallback = authenticationCallBackInterface;
        }
        Amplify.Auth.fetchAuthSession(result -> handleSession(result),
                error -> onSessionError(error));
    }

    /**
     * Expects the Cognito plugin, since the session is cast to AWSCognitoAuthSession. A session
     * that is not signed in ends quietly with no callback. For a signed-in session, the callback
     * fires only after fetchUserAttributes confirms the email.
     */
    private static final void handleSession(AuthSession result) {
        AWSCognitoAuthSession cognitoAuthSession = (AWSCognitoAuthSession) result;
        switch (cognitoAuthSession.getIdentityId().getType()) {
            case SUCCESS:
                Log.d("SSS Authenticator",
                        "fetchCongitoAuthStatus: isLogged=" + cognitoAuthSession.isSignedIn());
                if (!cognitoAuthSession.isSignedIn()) {
                    return;
                }


                Log.i("SSS Authenticator", "IdentityId: " + cognitoAuthSession.getIdentityId().getValue());

                // This becomes cognito_sub

                Log.d("SSS Authenticator", "fetchCongitoAuthStatus: sub="
                        + cognitoAuthSession.getUserSub().getValue());
                AWSCognitoUserPoolTokens logTokens = cognitoAuthSession
                        .getUserPoolTokens().getValue();
                Log.d("SSS Authenticator", "fetchCongitoAuthStatus: user pool token present="
                        + (logTokens != null && logTokens.getIdToken() != null));

                // setCognitoSub also rewrites the social id to "Cognito_<sub>_<device>".
                AppHelper.setIdentityProvider(AppHelper.IdentityProvider.Cognito);
                AppHelper.setCognitoSub(cognitoAuthSession.getUserSub().getValue());
                AWSCognitoUserPoolTokens poolTokens = cognitoAuthSession
                        .getUserPoolTokens().getValue();
                // The ID token from the user-pool tokens is stored under the access-token key; the
                // value is null when the session holds no pool tokens.
                AppHelper.setAccessToken(poolTokens != null ? poolTokens.getIdToken() : null);
                fetchUserAttributes();

                break;
            case FAILURE:
                // A failed identity lookup is only logged, and the callback does not fire.
                Log.i("SSS Authenticator", "IdentityId not present because: "
                        + cognitoAuthSession.getIdentityId().getError());
                break;
        }

    }

    private static final void onSessionError(AuthException error) {
        Log.e("SSS Authenticator", error.toString());
    }

    /**
     * A token counts as signed in only when it is present and not expired. The callback fires
     * before the background sub lookup finishes, so the receiver sees the "FB_" social id and the
     * Facebook token until updateSignInInfo replaces the id with the Cognito form.
     */
    private static final void fetchFacebookAuthStatus() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLogged = accessToken != null && !accessToken.isExpired();

        if (isLogged) {
            Log.e("SSS Authenticator", "fetch: facebook user id=" + accessToken.getUserId());
            AppHelper.setSocialIdpId("FB_" + accessToken.getUserId());
            AppHelper.setIdentityProvider(AppHelper.IdentityProvider.Facebook);
            AppHelper.setAccessToken(accessToken.getToken());

            Log.d("SSS Authenticator",
                    "onStart: Facebook token is alive. Going to Zones");
            final AuthCallback callback = authCallback;
            if (callback != null) {
                callback.onAuthenticated();
            }

            // Lower-casing gives "facebook", the exact string AwsUserService matches before it
            // updates AppHelper; it also becomes the last segment of the lookup URL.
            AwsUserService.retrieveSubAfterSocialSignIn(accessToken.getToken(),
                    AppHelper.IdentityProvider.Facebook.toString().toLowerCase());

            return;
        }
        Log.d("SSS Authenticator", "fetchFacebookAuthStatus: not logged in");
        return;

    }

    /**
     * Reads the last Google account signed in on the device. With a usable ID token, the provider
     * and token are stored before the callback fires; when there is no account at all, the method
     * only logs.
     */
    public static final void fetchGoogleAuthStatus(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        GoogleSignInOptions signoptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        // These options ask for an ID token for server_client_id plus the email, and only the
        // silent sign-in below uses them.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(signoptions)
                        .requestIdToken(context.getString(R.string.server_client_id)).requestEmail().build();
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(context);
        if (acct != null) {
            String idToken = acct.getIdToken();
            Log.d("SSS Authenticator", "fetchGoogleAuthStatus: id token present=" + (idToken != null));
            Log.d("SSS Authenticator", "fetchGoogleAuthStatus: id token exp = " + acct.isExpired());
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
                AppHelper.setSocialIdpId("Google_" + jwt.getSubject());
                AuthCallback callback = authCallback;
                if (callback != null) {
                    callback.onAuthenticated();
                }


                // "google" must match the literal that AwsUserService compares; the ID token
                // travels as the Authorization header.
                AwsUserService.retrieveSubAfterSocialSignIn(idToken, "google");



            }
        } else {
            Log.d("SSS Authenticator",
                    "fetchGoogleAuthStatus: Google signed in, no account");
        }

    }

    /**
     * A failed silent sign-in does nothing: no log, no callback, and AppHelper stays unchanged.
     */
    private static final void onGoogleSilentSignIn(Activity context, Task task) {
        if (task.isSuccessful()) {
            fetchGoogleAuthStatus(context);
        }
    }

    /**
     * When the model starts with the manufacturer for the lowercased model and manufacturer, only the capitalised model is
     * returned. Otherwise the result is the capitalised manufacturer, a space, and the model, e.g.
     * "samsung" and "SM-G991B" give "Samsung SM-G991B".
     */
    public static final String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Both sides are lower-cased with the default locale only for the prefix test; the
        // returned text keeps the model's own casing apart from its first character.
        String modelLower = model.toLowerCase(Locale.getDefault());
        String manufacturerLower = manufacturer.toLowerCase(Locale.getDefault());
        model = modelLower.startsWith(manufacturerLower) ? capitalize(model) :
                capitalize(manufacturer) + ' ' + model;
        return model;
    }

    /**
     * Asynchronous; success and failure are only logged, and no AppHelper state or callback is
     * touched.
     */
    public static final void signOut() {
        Amplify.Auth.signOut(() -> onSignOutSuccess(), e -> onSignOutError(e));
    }

    private static final void onSignOutSuccess() {
        Log.i("SSS Authenticator", "Signed out successfully");
    }

    private static final void onSignOutError(AuthException error) {
        Log.e("AuthQuickstart", error.toString());
    }

}
