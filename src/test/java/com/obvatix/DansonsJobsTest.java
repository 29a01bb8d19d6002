/*
 * Runs the hub setup flow from the zone screen with a hub placed on the Bluetooth radio and two
 * Wi-Fi scan results, of which the network list offers one. The setup screen is reached through
 * the zone screen's add button, reads the hub's frames until its loading view is gone, and then
 * sends the chosen network and a long password. The checks confirm that the hub joined with the
 * exact SSID and password, that the hub is stored against the zone, and that the zone screen
 * underneath was not finished.
 */
package com.obvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.database.DeviceDb;

import com.albeto.BleRadio;
import com.albeto.PhoneServices;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;
import com.albeto.ZoneJobsTest;

import devices.Esp32Hub;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui.attrs.Zone;

@RunWith(RobolectricTestRunner.class)
public class DansonsJobsTest {


    @Test
    public void theZonesAddHubButtonFindsTheHubWhichIsGivenThePhonesNetworkInOneFrameHoweverLong() throws Exception {
        PhoneServices.install();
        // The hub is made to see the network "Home" at -55, the one it later joins.
        Esp32Hub hub = new Esp32Hub("HUB-G123456", "00:11:22:33:44:B0");
        hub.seeNetwork("Home", -55);
        BleRadio.place(hub);
        // Home is reported at 2437 MHz and Home-5G at 5180 MHz, and the spinner below must list
        // exactly one network.
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.frequency = 2437;
        home.level = -50;
        ScanResult fast = new ScanResult();
        fast.SSID = "Home-5G";
        fast.frequency = 5180;
        fast.level = -40;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Arrays.asList(home, fast));
        Zone zone = ZoneJobsTest.storedZone();
        ZoneJobsTest.storeBlind(zone, 1, "BND-S0001", "Unknown");
        // The zone screen, with nothing tapped, opens the hub's screen and stays under it.
        ActivityController<ZoneContentsActivity> under = Robolectric.buildActivity(ZoneContentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZoneContentsActivity.class).putExtra("Zone", zone)).setup();
        under.get().addWifiOnClick(null);
        Intent intent = shadowOf(under.get()).getNextStartedActivity();
        // The zone screen is paused and stopped, as when a started screen covers it. It is kept so
        // the last check can confirm it was not finished.
        under.pause().stop();
        Dansons screen = Robolectric.buildActivity(Dansons.class, intent).setup().get();
        Spinner networks = screen.findViewById(R.id.wifiList);
        assertEquals(1, networks.getAdapter().getCount());

        // Advertising the hub's address lets the setup screen connect. runUntil waits until
        // writeService is set and the loading view is gone.
        BleRadio.seeInRange(hub.getAddress(), -50);
        View working = screen.findViewById(R.id.loadingScreen);
        PhoneServices.runUntil(() -> screen.writeService != null && working.getVisibility() == View.GONE);
        assertEquals(View.GONE, working.getVisibility());
        // Each frame from the hub is heard once, however often the screen was resumed.
        assertEquals(screen.getResponseList().stream().distinct().count(), screen.getResponseList().size());
        // 30 copies of the 11-character phrase make a 330-character password. The equality check
        // below requires the hub to receive it whole.
        String password = String.join("", Collections.nCopies(30, "long-phrase"));
        ((EditText) screen.findViewById(R.id.wifiPassword)).setText(password);
        // The selected network and the password are sent, and runUntil then waits for the hub to
        // report a joined SSID.
        screen.okayButtonClicked(networks);
        PhoneServices.runUntil(() -> hub.getJoinedSsid() != null);
        assertEquals("Home", hub.getJoinedSsid());
        assertEquals(password, hub.getJoinedPassword());

        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        // The hub is stored under its name against the zone.
        assertEquals("HUB-G123456", devices.getHubByZone(zone.getId()).getName());
        devices.close();
        assertFalse(under.get().isFinishing());
    }
}
