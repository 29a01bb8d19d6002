/*
 * Opens the app's first screens under Robolectric and checks their views and timing. The splash
 * test advances the main looper in two steps, 900 ms and then 200 ms, which pins the moment the
 * login screen starts to between those totals. It then destroys a second splash before its delay
 * runs out and checks that nothing is started. The other tests build LoginActivity, ZonesActivity
 * and, with a zone stored in ZoneDb, ZoneContentsActivity, and check that their key views exist
 * with the expected types or text.
 */
package com.albeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import app.database.ZoneDb;
import app.ui.attrs.Zone;

import com.Login.LoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.widget.LoginButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @Test
    public void splashShowsTheLogoThenOpensLoginAfterASecond() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        SimpleDraweeView logo = splash.findViewById(R.id.splashScreenLogo);
        // A non-null drawable shows that the logo image was set on the SimpleDraweeView during
        // setup.
        assertNotNull(logo.getDrawable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // peekNextStartedActivity leaves the queue untouched, so this check does not consume the
        // intent the next step must find.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // After 900 + 200 = 1100 ms the start must have happened, so the delay ends after 900 ms
        // and no later than 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // A splash screen left within its second opens nothing after it.
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        left.pause().stop().destroy();
        // Idling 1100 ms after destroy covers the whole delay, so any start still posted after the
        // screen was left would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(null, shadowOf(left.get()).peekNextStartedActivity());
    }

    @Test
    public void loginAndZonesScreensOpenWithTheirViews() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.username));
        assertNotNull(login.findViewById(R.id.password));
        assertTrue(login.findViewById(R.id.facebookLoginButton) instanceof LoginButton);

        ZonesActivity zones = Robolectric.buildActivity(ZonesActivity.class).setup().get();
        assertTrue(zones.findViewById(R.id.zoneLists) instanceof GridView);
        assertNotNull(zones.findViewById(R.id.my_recycler_view));
    }

    @Test
    public void zoneContentsOpenForTheZonePassedAsExtra() {
        // PhoneServices.install runs before the zone and screen are set up, as in the other tests
        // that open zone screens.
        PhoneServices.install();
        ZoneDb zoneDb = new ZoneDb(RuntimeEnvironment.getApplication());
        zoneDb.open();
        Zone home = zoneDb.insert(1, "Home", "Dublin", 53.3, -6.2);
        zoneDb.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneContentsActivity.class)
                .putExtra("Zone", home);
        // The header must show the stored zone's name, which the screen can only take from the
        // "Zone" extra.
        ZoneContentsActivity contents = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup().get();
        assertEquals("Home", ((TextView) contents.findViewById(R.id.headerTitle)).getText().toString());
        assertNotNull(contents.findViewById(R.id.lists));
    }
}
