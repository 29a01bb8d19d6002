/*
 * Runs the login screens end to end under Robolectric: sign-up and confirmation, password reset,
 * Google and Facebook sign-in, a saved session, the hosted page redirect, the MFA choice and the
 * help screen's logout. Each test starts a VendorServer, points AppFlags.server at it and signs
 * every provider out first. Amplify Auth answers on a worker thread, so answered waits on a latch
 * and the screens are run until a dialog, log line or next activity appears. Started activities
 * are read off the shadow's queue, and results are handed back by hand with receiveResult, since
 * activities built one by one do not pass results to each other.
 */
package com.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.auth.AppHelper;

import com.albeto.HelpZonesActivity;
import com.albeto.PhoneServices;
import com.albeto.R;
import com.albeto.ZonesActivity;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.core.Amplify;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import config.AppFlags;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.VendorServer;

/** The sign-in jobs as a user runs them from the login screen, with the vendor's server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Replaced when a test restarts the server, so stopServer stops whichever instance is current.
     */
    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        server = VendorServer.start();
        // Points the app at this server through the static flag; stopServer resets it to null.
        AppFlags.server = server.getAddress();
        // The providers' stand-ins live as long as the process: each test starts signed out.
        GoogleSignIn.getClient(null, null).signOut();
        LoginManager.getInstance().logOut();
        // A sign-out error also releases the wait, so setup does not stall on a user who was not
        // signed in.
        answered(done -> Amplify.Auth.signOut(done::run, e -> done.run()));
    }

    @After
    public void stopServer() {
        AppFlags.server = null;
        server.stop();
    }

    /** Makes an Auth call and waits for its answer, which comes from the library's worker thread. */
    private static void answered(Consumer<Runnable> call) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        call.accept(done::countDown);
        // The wait ends after 5 seconds even if no answer came, and the time-out is not reported,
        // so callers see only what the callbacks wrote.
        done.await(5, TimeUnit.SECONDS);
    }

    private static boolean signedIn() throws InterruptedException {
        // A one-slot array lets the callback set the answer; a failed fetch leaves it false.
        boolean[] signedIn = new boolean[1];
        answered(done -> Amplify.Auth.fetchAuthSession(s -> {
            signedIn[0] = s.isSignedIn();
            done.run();
        }, e -> done.run()));
        return signedIn[0];
    }

    /** Whether the app's authenticator has logged this line. */
    private static boolean logged(String message) {
        // Compares whole messages logged under the tag "SSS Authenticator", so the text must match
        // exactly.
        return ShadowLog.getLogsForTag("SSS Authenticator").stream().anyMatch(line -> line.msg.equals(message));
    }

    private static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** The title of the alert showing. */
    private static String dialogTitle() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only AppCompat alerts have this title view; the first showing one wins, and null
            // means no alert is up.
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null && dialog.isShowing()) {
                return title.getText().toString();
            }
        }
        return null;
    }

    private static AWSCognitoAuthPlugin pool() {
        return Amplify.Auth.getPlugin("awsCognitoAuthPlugin");
    }

    private static void signUp(String name, String password) throws InterruptedException {
        answered(done -> Amplify.Auth.signUp(name, password, AuthSignUpOptions.builder()
                .userAttribute(AuthUserAttributeKey.email(), name + "@example.com").build(), r -> done.run(), e -> done.run()));
    }

    private static void confirm(String name) throws InterruptedException {
        // Confirms with the code the pool sent to that user; errors are ignored as in signUp.
        answered(done -> Amplify.Auth.confirmSignUp(name, pool().getCodeSentTo(name), r -> done.run(), e -> done.run()));
    }

    private static void typeAndLogIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.logIn(null);
        // Idling runs the queued main-thread work; Auth answers may still come later, so callers
        // then run until the screen changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null; peekNextStartedActivity is used where the intent must stay queued.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void registerConfirmsTheCodeWithTheServerAndSignsTheNewUserIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.signUpNewUser(null);
        // registerIntent is kept so the register screen's result can be sent back to the login
        // screen at the end.
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        RegisterUser register = Robolectric.buildActivity(RegisterUser.class, registerIntent).setup().get();
        ((EditText) register.findViewById(R.id.registerUserName)).setText("ann");
        ((EditText) register.findViewById(R.id.registerEmail)).setText("ann@example.com");
        ((EditText) register.findViewById(R.id.registerPassword)).setText("Secret-1");
        register.findViewById(R.id.registerSignUp).performClick();
        // The confirm screen is started only after sign-up answers, so the test runs until an
        // intent is waiting.
        PhoneServices.runUntil(() -> shadowOf(register).peekNextStartedActivity() != null);

        Intent confirmIntent = shadowOf(register).getNextStartedActivity();
        SignUpConfirm confirm = Robolectric.buildActivity(SignUpConfirm.class, confirmIntent).setup().get();
        EditText code = confirm.findViewById(R.id.editTextConfirmCode);
        code.setText("not-the-code");
        // A wrong code must bring up "Confirmation failed"; the alert is dismissed so dialogTitle
        // finds the next one instead.
        confirm.findViewById(R.id.confirm_button).performClick();
        PhoneServices.runUntil(() -> dialogTitle() != null);
        assertEquals("Confirmation failed", dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        code.setText(pool().getCodeSentTo("ann"));
        confirm.findViewById(R.id.confirm_button).performClick();
        PhoneServices.runUntil(() -> dialogTitle() != null);
        assertEquals("Success!", dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // Results go back up the chain by hand, confirm to register and then register to login,
        // each with the intent that started the child.
        shadowOf(register).receiveResult(confirmIntent, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        PhoneServices.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The login screen fills in the new user's name from the result and, once signed in,
        // starts ZonesActivity.
        assertEquals("ann", ((EditText) login.findViewById(R.id.username)).getText().toString());
        assertEquals(ZonesActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void aWrongPasswordFailsAndAnUnverifiedUserIsSignedOutAgain() throws Exception {
        signUp("bob", "Right-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // bob was signed up but never confirmed; the wrong password fails first, and the progress
        // dialog must be gone when the alert shows.
        typeAndLogIn(login, "bob", "Wrong-1");
        PhoneServices.runUntil(() -> dialogTitle() != null);
        assertEquals("Sign in failed", dialogTitle());
        assertEquals(false, progressShowing());

        // The right password signs bob in, but as he is unverified the app signs him out again,
        // leaving no next screen and no live session.
        typeAndLogIn(login, "bob", "Right-1");
        PhoneServices.runUntil(() -> logged("Signed out successfully"));
        assertNull(nextScreen(login));
        assertEquals(false, signedIn());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCode() throws Exception {
        signUp("cy", "Old-1");
        confirm("cy");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the username field empty the screen only asks for a name and starts nothing.
        login.forgotPassword(null);
        assertEquals("Enter your username or email", dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) login.findViewById(R.id.username)).setText("cy");
        // With a name the reset code is requested first, and ForgotPasswordActivity starts once
        // that answers.
        login.forgotPassword(null);
        PhoneServices.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent forgotIntent = shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, forgotIntent).setup().get();
        // A wrong code is refused in so many words.
        ((EditText) forgot.findViewById(R.id.forgotPasswordCode)).setText("not-the-code");
        ((EditText) forgot.findViewById(R.id.forgotPasswordNewPassword)).setText("New-1");
        ((Button) forgot.findViewById(R.id.forgotPasswordSet)).performClick();
        // The login screen receives the code and new password in forgot's result intent; with a
        // wrong code it shows "Something went wrong" and closes its progress dialog.
        shadowOf(login).receiveResult(forgotIntent, Activity.RESULT_OK, shadowOf(forgot).getResultIntent());
        PhoneServices.runUntil(() -> dialogTitle() != null);
        assertEquals("Something went wrong", dialogTitle());
        assertEquals(false, progressShowing());

        ((EditText) forgot.findViewById(R.id.forgotPasswordCode)).setText(pool().getCodeSentTo("cy"));
        ((EditText) forgot.findViewById(R.id.forgotPasswordNewPassword)).setText("New-1");
        ((Button) forgot.findViewById(R.id.forgotPasswordSet)).performClick();

        // The same result path with the mailed code ends with ZonesActivity started.
        shadowOf(login).receiveResult(forgotIntent, Activity.RESULT_OK, shadowOf(forgot).getResultIntent());
        PhoneServices.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ZonesActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void googleSignInStoresTheTokenLooksUpTheSubAndOpensZones() throws Exception {
        // Sets the account the Google sign-in reports, whose address is later checked as the
        // user's e-mail.
        GoogleSignIn.setPhoneAccount("dee@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.googleButton).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // The sign-in intent is handed back unchanged as the result data.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signIn);
        shadowOf(Looper.getMainLooper()).idle();

        // The provider and the move to ZonesActivity are in place once the main looper idles, but
        // the e-mail and Cognito sub arrive later, so the test runs until the e-mail shows.
        assertEquals(AppHelper.IdentityProvider.Google, AppHelper.getIdentityProvider());
        assertEquals(ZonesActivity.class.getName(), nextScreen(login));
        PhoneServices.runUntil(() -> "dee@example.com".equals(AppHelper.getUserEmail()));
        assertEquals("dee@example.com", AppHelper.getUserEmail());
        assertNotNull(AppHelper.getCognitoSub());
    }

    @Test
    public void facebookSignInStoresTheProviderLooksUpTheSubAndOpensZones() throws Exception {
        LoginManager.getInstance().setPhoneAccount("1001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebookButton).performClick();
        // No other activity comes before ZonesActivity for Facebook, so the click and one idle are
        // enough; the id "1001" then stands where the e-mail goes.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppHelper.IdentityProvider.Facebook, AppHelper.getIdentityProvider());
        assertEquals(ZonesActivity.class.getName(), nextScreen(login));
        PhoneServices.runUntil(() -> "1001".equals(AppHelper.getUserEmail()));
        assertEquals("1001", AppHelper.getUserEmail());
    }

    @Test
    public void aLiveSessionOpensZonesOnStartAndLogOutReturnsToLogin() throws Exception {
        signUp("eve", "Pw-1");
        confirm("eve");
        // The session is opened through Amplify before the login screen exists, so the screen
        // finds it at start and moves on without input.
        answered(done -> Amplify.Auth.signIn("eve", "Pw-1", r -> done.run(), e -> done.run()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PhoneServices.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ZonesActivity.class.getName(), nextScreen(login));

        ZonesActivity zones = Robolectric.buildActivity(ZonesActivity.class).setup().get();
        // Drains the started-activity queue so that the next intent read is the one the logout
        // starts.
        while (nextScreen(zones) != null) {
            // With no zones yet, the zones screen first opens the zone creation screen.
        }
        zones.logoutButtonOnClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextScreen(zones));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen checks the session, logs that the user is not signed in, and stays
        // where it is.
        PhoneServices.runUntil(() -> logged("fetchCongitoAuthStatus: isLogged=false"));
        assertNull(nextScreen(again));
    }

    @Test
    public void theHostedSignInPageRedirectsBackToLoginWithAccountConfirmed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The hosted page opens as an intent whose data carries a redirect_uri query parameter;
        // the test builds the page's redirect by adding a code to it.
        login.signUpWebView(null);
        Intent page = shadowOf(login).getNextStartedActivity();
        Intent redirect = new Intent(Intent.ACTION_VIEW,
                Uri.parse(page.getData().getQueryParameter("redirect_uri") + "?code=c1"));
        // The redirect must resolve to LoginActivity through the app's manifest.
        assertEquals(LoginActivity.class.getName(),
                login.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);

        // Started with the redirect, the login screen shows "Account Confirmed" and then clears
        // the data from its intent.
        LoginActivity back = Robolectric.buildActivity(LoginActivity.class, redirect).setup().get();
        assertEquals("Account Confirmed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(back.getIntent().getData());
    }

    @Test
    public void theConfirmScreenOpenedOnItsOwnSendsANewCodeAndConfirmsWithIt() throws Exception {
        signUp("gil", "Pw-1");
        // Built with no intent extras, the confirm screen knows no user, so the name is typed
        // before asking for a new code.
        SignUpConfirm confirm = Robolectric.buildActivity(SignUpConfirm.class).setup().get();
        ((EditText) confirm.findViewById(R.id.editTextConfirmUserId)).setText("gil");
        confirm.findViewById(R.id.resend_confirm_req).performClick();
        PhoneServices.runUntil(() -> dialogTitle() != null);
        assertEquals("Code sent", dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) confirm.findViewById(R.id.editTextConfirmCode)).setText(pool().getCodeSentTo("gil"));

        // With the server out of reach the screen says so, and a second try goes through.
        server.stop();
        // With the server stopped, the right code still fails with "Confirmation failed", so this
        // step depends on reaching the server.
        confirm.findViewById(R.id.confirm_button).performClick();
        PhoneServices.runUntil(() -> dialogTitle() != null);
        assertEquals("Confirmation failed", dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();
        // A new server is started and AppFlags.server updated, since its address may differ from
        // the stopped one; the same click then succeeds.
        server = VendorServer.start();
        AppFlags.server = server.getAddress();
        confirm.findViewById(R.id.confirm_button).performClick();
        PhoneServices.runUntil(() -> dialogTitle() != null);
        assertEquals("Success!", dialogTitle());
    }

    @Test
    public void anMfaOptionIsChosenFromTheUsersAttributesAndCancelGivesNone() {
        ChooseMFA choose = Robolectric.buildActivity(ChooseMFA.class).setup().get();
        choose.findViewById(R.id.buttonChooseMfaCancel).performClick();
        // Cancel still returns RESULT_OK, with an empty "mfaOption" meaning none was chosen.
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("", shadowOf(choose).getResultIntent().getStringExtra("mfaOption"));

        // The list is built from the user attributes AppHelper holds when the screen starts, so
        // the phone number is added before building it; one attribute gives one row.
        AppHelper.init(RuntimeEnvironment.getApplication());
        AppHelper.addUserAttribute("phone_number", "+353 1 234 5678");
        ChooseMFA chosen = Robolectric.buildActivity(ChooseMFA.class).setup().get();
        ListView options = chosen.findViewById(R.id.listViewMfaOptions);
        assertEquals(1, options.getAdapter().getCount());
        // Clicking row 0 returns the attribute's name, not its value.
        options.performItemClick(null, 0, 0);
        assertEquals("phone_number", shadowOf(chosen).getResultIntent().getStringExtra("mfaOption"));
    }

    @Test
    public void theHelpScreenShowsTheStoredUserAndLogsOutToLogin() {
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // commit writes synchronously, so the help screen reads these values when it starts.
        stored.edit().putInt("userID", 7).putString("useremail", "fay@example.com").putBoolean("loggedIn", true).commit();
        HelpZonesActivity help = Robolectric.buildActivity(HelpZonesActivity.class).setup().get();
        assertEquals("UserID: 7", ((TextView) help.findViewById(R.id.tvUserID)).getText().toString());
        assertEquals("EmailAddress: fay@example.com", ((TextView) help.findViewById(R.id.tvEmailAddress)).getText().toString());

        // Logging out sets "loggedIn" to false in the same preferences and starts LoginActivity.
        help.bLogoutOnClick(null);
        assertEquals(false, stored.getBoolean("loggedIn", true));
        assertEquals(LoginActivity.class.getName(), nextScreen(help));
    }
}
