/*
 * Drives the sign-in screen, offering username and password sign-in through Amplify Auth, Google
 * Sign-In, a Facebook login button and the AWS hosted web sign-in. Successful paths hand off to
 * Authenticator's fetch methods or call launchUser directly, and Authenticator reports back
 * through onAuthenticated, which also launches ZonesActivity. Child screens for registration,
 * password reset and Google return through onActivityResult, matched by request code. Amplify
 * error callbacks are moved onto the UI thread with runOnUiThread before an alert is shown. A
 * single progress dialog and a single alert dialog are held in fields, and views are looked up
 * through the memoizing findViewCached.
 */
package com.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.auth.AppHelper;
import app.auth.AuthCallback;
import app.auth.Authenticator;
import app.auth.AwsUserService;

import blind.BlindDialogHelper;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.HostedUIOptions;
import com.amazonaws.mobile.client.SignInUIOptions;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.step.AuthResetPasswordStep;
import com.amplifyframework.core.Amplify;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.albeto.R;
import com.albeto.ZonesActivity;


import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class LoginActivity extends Activity implements View.OnClickListener, AuthCallback {
    public static final Companion companion = new Companion();
    /**
     * Request codes route child-activity results in onActivityResult; the literal 3 passed when
     * opening the reset screen equals RC_FORGOT_PASSWORD, so its result lands in that case.
     */
    private static final int RC_REGISTER = 1;
    private static final int RC_FORGOT_PASSWORD = 3;
    private static final int RC_GOOGLE_SIGN_IN = 9002;
    private final String logTag = "SSSS LoginActivity";
    /**
     * Maps a view id to its view, filled lazily by findViewCached on first lookup.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private GoogleSignInClient googleSignInClient;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    /**
     * Shared by the Facebook button's registerCallback and onActivityResult; the Facebook SDK
     * delivers login results only when activity results are forwarded to this manager.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Static accessor so HostedUiStateCallback can log under this activity's tag.
     */
    public static final String getLogTag(LoginActivity activity) {
        return activity.logTag;
    }

    /**
     * Runs once from onCreate; setContentView must come first so the later view lookups find the
     * layout's views, and the Facebook SDK is initialized before the LoginButton is configured.
     */
    private final void init() {
        setContentView(R.layout.activity_login);
        AppHelper.init(getApplicationContext());
        validateServerClientId();
        // Asks Google for an ID token addressed to server_client_id plus the email scope;
        // validateServerClientId above only warns if that id looks wrong, it does not stop this
        // build.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        findViewById(R.id.sign_in_google_button).setOnClickListener(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        // The button requests only the "email" read permission.
        LoginButton loginButton = (LoginButton) findViewCached(R.id.facebookLoginButton);
        loginButton.setReadPermissions(Arrays.asList("email"));
        setupFacebookLogin();
    }

    /**
     * Dismisses any current progress dialog before replacing the field, so at most one spinner is
     * tracked at a time.
     */
    private final void showProgress(String message) {
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(message);
        progressDialog.show();
    }

    /**
     * Also dismisses progress, so an error alert replaces a running spinner; the OK button routes
     * to dismissAlert.
     */
    private final void showAlert(String title, String body) {
        dismissProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder
                .setTitle(title)
                .setMessage(body)
                .setNeutralButton("OK", (dialog, which) -> dismissAlert(this, dialog, which));

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Ignores the dialog argument and dismisses the stored alertDialog, swallowing any exception.
     */
    private static final void dismissAlert(LoginActivity activity, DialogInterface dialog, int which) {
        try {
            activity.alertDialog.dismiss();
        } catch (Exception e) {
            // do nothing
        }

    }

    /**
     * The catch absorbs the NullPointerException thrown when no progress dialog has been shown
     * yet, as on the first showProgress call.
     */
    private final void dismissProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            // do nothing
        }

    }

    /**
     * Invoked from the layout with the clicked view. An empty username shows an alert with an
     * empty body and returns before any network call; otherwise a reset code is requested for the
     * typed name.
     */
    public final void forgotPassword(View view) {
        if (((EditText) findViewCached(R.id.username)).getText().toString().length() == 0) {
            showAlert("Enter your username or email", "");
            return;
        }

        showProgress("Sending verification code");
        Amplify.Auth.resetPassword(
                ((EditText) findViewCached(R.id.username)).getText().toString(),
                result -> onResetPasswordResult(this, result),
                error -> onResetPasswordError(this, error));
    }

    /**
     * Only the CONFIRM_RESET_PASSWORD_WITH_CODE step opens ForgotPasswordActivity; any other step
     * is just logged. Destination and delivery medium fall back to null extras when no code
     * delivery details are present.
     */
    private static final void onResetPasswordResult(LoginActivity activity, AuthResetPasswordResult result) {
        Log.i("AuthQuickstart", result.toString());
        if (result.getNextStep().getResetPasswordStep() == AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE) {
            final Intent intent = new Intent(activity, ForgotPasswordActivity.class);
            intent.putExtra("name", ((EditText) activity.findViewCached(R.id.username)).getText().toString());
            intent.putExtra("destination", result.getNextStep().getCodeDeliveryDetails() == null ? null : result.getNextStep().getCodeDeliveryDetails().getDestination());
            intent.putExtra("deliveryMed", result.getNextStep().getCodeDeliveryDetails() == null ? null : result.getNextStep().getCodeDeliveryDetails().getDeliveryMedium());
            activity.startActivityForResult(intent, 3);
        }
    }

    /**
     * The alert is posted to the UI thread, then the error is logged.
     */
    private static final void onResetPasswordError(LoginActivity activity, AuthException error) {
        activity.runOnUiThread(() -> showResetError(activity, error));
        Log.e("AuthQuickstart", error.toString());
    }

    private static final void showResetError(LoginActivity activity, AuthException error) {
        activity.showAlert("Something went wrong", String.valueOf(error.getMessage()));
    }

    /**
     * getResult throws ApiException when Google sign-in failed or was cancelled, which is only
     * logged; on success the auth check is delegated to Authenticator.fetchGoogleAuthStatus.
     */
    private final void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Authenticator.fetchGoogleAuthStatus(this);
        } catch (ApiException e) {
            Log.w(logTag, "handleSignInResult:error", e);
        }
    }

    /**
     * Starts ZonesActivity on top of this one without finishing it.
     */
    private final void launchUser() {
        Log.e(logTag, "lanuchUser: Authenticated! Ready to proceed.");
        Intent intent = new Intent(this, ZonesActivity.class);
        startActivity(intent);
    }

    /**
     * Only warns, by log and long toast, without aborting. Trimming tolerates surrounding
     * whitespace; for example "123-x.apps.googleusercontent.com" passes, while "123-x" triggers
     * the warning.
     */
    private final void validateServerClientId() {
        String str = getString(R.string.server_client_id);
        String suffix = ".apps.googleusercontent.com";
        boolean endsWith = str.trim().endsWith(suffix);
        if (!endsWith) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;

            Log.w(logTag, message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent.getData() != null && "myapp".equals(intent.getData().getScheme())) {
            AWSMobileClient.getInstance().handleAuthResponse(intent);
            Log.d(logTag,"handleAuthResponse: scheme>" + intent.getData().getScheme());
            BlindDialogHelper.showMessageDialog(this,"Account Confirmed",
                    "Please login to proceed.\n\n" +
                            "Note:If you signed up with Google, click Continue with Google. Same applies to Facebook and username based sign in.");
            intent.setData(null);
        } else {
            Log.d(logTag,"onResume: no scheme based intent received");
        }
    }

    /**
     * The client must finish initializing before showSignIn can run, so the hosted screen is
     * opened inside the initialize success callback, requesting the openid and email scopes.
     */
    public final void signUpWebView(View view) {
        Log.d(logTag,"signUpWebView: button pressed");
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                Log.i("INIT", "initialize onResult: " + userStateDetails.getUserState());
                HostedUIOptions hostedOptions = HostedUIOptions.builder()
                        .scopes("openid", "email")
                        .build();

                SignInUIOptions signInOptions = SignInUIOptions.builder().hostedUIOptions(hostedOptions).build();
                AWSMobileClient.getInstance().showSignIn(LoginActivity.this, signInOptions, new HostedUiStateCallback(LoginActivity.this));
            }

            @Override
            public void onError(Exception e) {
                Log.e("INIT", "Initialization error.", e);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        findViewCached(R.id.splashLayout).setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            hideSplash(this);
        },3000);
        Authenticator.fetchAuthStatus(this,this);
    }

    private static final void hideSplash(LoginActivity activity) {
        activity.findViewCached(R.id.splashLayout).setVisibility(View.GONE);

    }

    /**
     * RegisterUser's result comes back under RC_REGISTER, where the credentials it returns can
     * trigger an automatic sign-in.
     */
    public final void signUpNewUser(View v) {
        Intent registerActivity = new Intent(this, RegisterUser.class);
        startActivityForResult(registerActivity, RC_REGISTER);
    }

    public final void logIn(View view) {
        Log.d(logTag,"logIn: Cognito Login button on click");
        String name = ((EditText) findViewCached(R.id.username)).getText().toString();
        String pass = ((EditText) findViewCached(R.id.password)).getText().toString();
        signInCognito(name, pass);
    }

    /**
     * Empty name or password returns silently with no alert or spinner. The spinner is shown after
     * the request is issued; the error path replaces it through showAlert.
     */
    private final void signInCognito(String name, String pass) {
        Log.d(logTag,"signInCognito: username=" + name);
        if (name.length() == 0 || pass.length() == 0) {
            return;
        }

        Amplify.Auth.signIn(
                name,
                pass,
                result -> onSignInSuccess(this, result),
                error -> onSignInError(this, error));
        showProgress("Signing in...");
    }

    /**
     * A sign-in that needs a further step (isSignInComplete false) is only logged; a complete one
     * hands off to Authenticator.fetchCognitoAuthStatus.
     */
    private static final void onSignInSuccess(LoginActivity activity, AuthSignInResult result) {
        Log.i(activity.logTag, result.isSignInComplete() ? "Cognito Sign in succeeded" : "Sign in not complete");

        if (result.isSignInComplete()) {

            Authenticator.fetchCognitoAuthStatus(activity);
        } else {
            Log.d(activity.logTag,"signInCognito: sign in is not complete");
        }
    }

    /**
     * Logged immediately, while the alert is posted to the UI thread.
     */
    private static final void onSignInError(LoginActivity activity, AuthException error) {
        Log.e(activity.logTag, error.toString());
        activity.runOnUiThread(() -> showSignInError(activity, error));
    }

    private static final void showSignInError(LoginActivity activity, AuthException error) {
        activity.showAlert("Sign in failed", String.valueOf(error.getMessage()));
    }

    /**
     * On success, stores "FB_" plus the Facebook user id as the social IdP id, records Facebook as
     * provider and passes the access token with the lowercased provider name to AwsUserService,
     * then launches ZonesActivity right away. Cancel and error are only logged.
     */
    private final void setupFacebookLogin() {
        // Callback registration
        ((com.facebook.login.widget.LoginButton) findViewCached(R.id.facebookLoginButton)).registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(logTag,"onSuccess: ");
                Log.d(logTag,"onSuccess: accessToken exp=" + loginResult.getAccessToken().getExpires());
                Log.d(logTag,"onSuccess: id=" + loginResult.getAccessToken().getUserId());
                // save provider
                AppHelper.setSocialIdpId("FB_" + loginResult.getAccessToken().getUserId());
                AppHelper.setIdentityProvider(AppHelper.IdentityProvider.Facebook);
                AwsUserService.retrieveSubAfterSocialSignIn(
                        loginResult.getAccessToken().getToken(),
                        AppHelper.IdentityProvider.Facebook.toString().toLowerCase());
                launchUser();
            }

            @Override
            public void onCancel() {
                Log.d(logTag,"onCancel: ");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(logTag,"onError: ");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.facebookButton) {
            ((LoginButton) findViewCached(R.id.facebookLoginButton)).performClick();
        } else if (id == R.id.googleButton || id == R.id.sign_in_google_button) {
            GoogleSignInClient client = googleSignInClient;
            Intent signInIntent = client.getSignInIntent();
            startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
        } else {
            Log.e(logTag, "Wrong onclick listener");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }

        switch (requestCode) {
            case LoginActivity.RC_FORGOT_PASSWORD:
                // Needs a non-empty new password and code; on confirmation the user is signed in
                // with the returned name and the new password.
                if (resultCode == Activity.RESULT_OK) {
                    String newPass = intent.getStringExtra("newPass");
                    String code = intent.getStringExtra("code");
                    String name = intent.getStringExtra("name");
                    if (newPass == null || code == null || newPass.length() == 0 || code.length() == 0) {
                        return;
                    }

                    showProgress("Setting new password...");
                    Amplify.Auth.confirmResetPassword(
                            newPass,
                            code,
                            () -> onPasswordConfirmed(this, name, newPass),
                            error -> onPasswordConfirmError(this, error));
                }
                break;
            case LoginActivity.RC_REGISTER:
                Log.d(logTag,"onActivityResult: name =" + intent.getStringExtra("name"));
                // Fills the username, clears and focuses the password, fills in a returned
                // password, and signs in automatically only when both name and password are
                // non-empty.
                if (resultCode == Activity.RESULT_OK) {
                    String name = intent.getStringExtra("name");
                    if (name.length() != 0) {
                        ((EditText) findViewCached(R.id.username)).setText(name);
                        EditText et = (EditText) findViewCached(R.id.password);
                        et.setText("");
                        et = (EditText) findViewCached(R.id.password);
                        et.requestFocus();
                    }
                    String password = intent.getStringExtra("password");
                    if (password.length() != 0) {
                        ((EditText) findViewCached(R.id.password)).setText(password);
                    }
                    if (name.length() != 0 && password.length() != 0) {
                        signInCognito(name, password);
                    }
                }
                break;
            case RC_GOOGLE_SIGN_IN:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                handleSignInResult(task);
                break;
        }
    }

    /**
     * requireNonNull throws NullPointerException if the reset screen returned no "name" extra,
     * before any sign-in is attempted.
     */
    private static final void onPasswordConfirmed(LoginActivity activity, String name, String password) {
        Log.i(activity.logTag, "New password confirmed");
        Objects.requireNonNull(name);
        activity.signInCognito(name, password);
    }

    private static final void onPasswordConfirmError(LoginActivity activity, AuthException error) {
        Log.e(activity.logTag, error.toString());
        activity.runOnUiThread(() -> showResetError(activity, error));
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    /**
     * Checks the cache, falls back to findViewById and stores only non-null results, so a missing
     * id returns null every time. For example, the first lookup of R.id.username searches the
     * layout and later ones reuse the map entry, which stays valid because the content view is set
     * once in init.
     */
    public View findViewCached(int id) {
        View view = this.viewCache.get(id);
        if (view == null && (view = this.findViewById(id)) != null) {
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onAuthenticated() {
        AuthCallback.AuthCallbackDefaults.defaultAction(this);
        this.launchUser();
    }

    /**
     * Only prints a line to standard output.
     */
    public final void emptySpaceOnClick(View view) {
        System.out.println("SSS login empty space clicked.");
    }

    /**
     * Has no members and a private constructor; its one instance lives in the static companion
     * field.
     */
    public static final class Companion {
        private Companion() {
        }

    }
}
