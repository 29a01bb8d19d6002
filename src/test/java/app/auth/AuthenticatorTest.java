/*
 * Checks two static helpers under Robolectric, where ShadowBuild sets the manufacturer and model
 * that Authenticator.getDeviceName reads. The social sign-in test shows that
 * AppHelper.updateSignInInfo keeps the values for its getters and also writes the provider and a
 * device-specific id to PrefsStore.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest {

    @Test
    public void deviceNameJoinsManufacturerAndModelUnlessTheModelStartsWithIt() {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G991B");
        // The manufacturer's first letter is raised and the model follows after a space.
        assertEquals("Samsung SM-G991B", Authenticator.getDeviceName());

        // Here the model already begins with the manufacturer, ignoring case, so only the model is
        // kept, with its first letter raised: "google pixel 7" gives "Google pixel 7", not "Google
        // google pixel 7".
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("google pixel 7");
        assertEquals("Google pixel 7", Authenticator.getDeviceName());
    }

    @Test
    public void socialSignInInfoIsKeptInMemoryAndInPrefs() {
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 7");

        AppHelper.updateSignInInfo("sub-1", "token-1", AppHelper.IdentityProvider.Google, "a@b.c");

        assertEquals("sub-1", AppHelper.getCognitoSub());
        assertEquals("token-1", AppHelper.getAccessToken());
        assertEquals(AppHelper.IdentityProvider.Google, AppHelper.getIdentityProvider());
        assertEquals("a@b.c", AppHelper.getUserEmail());
        // The id is "Cognito_", the sub, "_" and the device name from getDeviceName, so it follows
        // whatever ShadowBuild was set to above.
        assertEquals("Cognito_sub-1_Google Pixel 7", AppHelper.getSocialIdpId());
        // A restart reads the same id back.
        assertEquals("Cognito_sub-1_Google Pixel 7", PrefsStore.getString("Social idp ID", ""));
        assertEquals("Google", PrefsStore.getString("Identity Provider", ""));
    }
}
