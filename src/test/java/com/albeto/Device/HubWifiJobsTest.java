/*
 * Robolectric tests for hub Wi-Fi setup, with the phone on a shadowed "Home" Wi-Fi network and a
 * simulated hub that sees "Home" and "Cafe". hubInRangeOfHome builds that shared start. Each test
 * then opens a Wi-Fi screen, makes the hub discoverable and picks it from the hub list. The hub
 * must be picked before its network fields fill; the tests then press connect and poll until the
 * hub records the SSID and password it joined.
 */
package com.albeto.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.albeto.BleRadio;
import com.albeto.PhoneServices;
import com.albeto.R;
import com.albeto.ZoneJobsTest;

import devices.HubModule;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class HubWifiJobsTest {


    /** The phone is on its home network, and a hub in range sees it too. */
    private static HubModule hubInRangeOfHome() {
        // This helper installs the phone services itself, so the tests call it instead of
        // PhoneServices.install.
        PhoneServices.install();
        HubModule hub = new HubModule("HUB-0001", "00:11:22:33:44:A0");
        // The hub reports "Home" at -60 and "Cafe" at -80, so its scan offers the phone's own
        // network and one more.
        hub.seeNetwork("Home", -60);
        hub.seeNetwork("Cafe", -80);
        BleRadio.place(hub);
        Context app = RuntimeEnvironment.getApplication();
        // Shadows the Wi-Fi connection as a completed join to "Home", and connectivity as a
        // connected Wi-Fi network, so the screens read "Home" as the phone's current network.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return hub;
    }

    @Test
    public void theHubChosenFromTheScanJoinsThePhonesNetwork() throws Exception {
        HubModule hub = hubInRangeOfHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiConnectionActivity.class)
                .putExtra("Zone", ZoneJobsTest.storedZone());
        WifiConnectionActivity screen = Robolectric.buildActivity(WifiConnectionActivity.class, intent).setup().get();
        // Connect before a hub is picked asks for one.
        ((EditText) screen.findViewById(R.id.edtWifi)).setText("Home");
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("secret");
        // Pressing connect with a network and password but no hub chosen must only show the
        // "choose a hub" alert.
        screen.findViewById(R.id.btnConnect).performClick();
        assertEquals("Please choose a hub to connect.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((EditText) screen.findViewById(R.id.edtWifi)).setText("");
        BleRadio.seeInRange(hub.getAddress(), -50);
        ListView hubs = screen.findViewById(R.id.listViewHub);
        PhoneServices.runUntil(() -> hubs.getAdapter().getCount() > 0);
        hubs.performItemClick(null, 0, 0);
        EditText wifi = screen.findViewById(R.id.edtWifi);
        // Picking the hub fills the network field with the phone's network, "Home", not with the
        // name typed earlier.
        PhoneServices.runUntil(() -> wifi.length() > 0);
        assertEquals("Home", wifi.getText().toString());

        ((EditText) screen.findViewById(R.id.edtPassword)).setText("secret");
        screen.findViewById(R.id.btnConnect).performClick();
        // Polls until the latest alert carries the success title; the hub must already hold the
        // typed password by then.
        PhoneServices.runUntil(() -> "Congratulations!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("secret", hub.getJoinedPassword());
        assertEquals("Congratulations!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void theWifiControllerListsHubsAfterItsScanAndSendsTheChosenNetwork() throws Exception {
        HubModule hub = hubInRangeOfHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiControllerActivity.class)
                .putExtra("Zone", ZoneJobsTest.storedZone());
        WifiControllerActivity screen = Robolectric.buildActivity(WifiControllerActivity.class, intent).setup().get();
        BleRadio.seeInRange(hub.getAddress(), -50);
        ListView hubs = screen.findViewById(R.id.listHubs);
        // Advances the paused clock by 21 seconds, after which the hub list is expected to be
        // enabled for picking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(hubs.isEnabled());
        hubs.performItemClick(null, 0, 0);
        // Waits until the screen has a command link to the hub and no reconnect is still pending,
        // so its network list is loaded.
        PhoneServices.runUntil(() -> screen.commandTask != null && !screen.reconnectPending);

        ListView networks = screen.findViewById(R.id.listWifi);
        // "Home" is expected first in the list of networks the hub reports.
        assertEquals("Home", networks.getAdapter().getItem(0));
        networks.performItemClick(null, 0, 0);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("secret");
        screen.findViewById(R.id.btnConnect).performClick();
        // The joined SSID stays null until the hub has handled the join, so it is polled before
        // both values are checked.
        PhoneServices.runUntil(() -> hub.getJoinedSsid() != null);
        assertEquals("Home", hub.getJoinedSsid());
        assertEquals("secret", hub.getJoinedPassword());
    }
}
