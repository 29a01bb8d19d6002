/*
 * Walks the device-adding flows through their screens. The first test runs a local VendorServer,
 * signs a user in, grants location, turns Bluetooth on and stores a zone. It then opens
 * TapNGoActivity, feeds an LE scan result to every registered scan callback, and follows the
 * started activity into BleTapAddDevice. That screen's save button must write the device to
 * DeviceDb and, asynchronously, to the server. The other tests check the rationale toast with a
 * renewed permission request, and that AddDeviceActivity refuses a malformed Bluetooth address but
 * passes on a valid one upper-cased.
 */
package com.albeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.auth.AppHelper;
import app.database.DeviceDb;
import app.database.ZoneDb;
import app.ui.attrs.Zone;

import com.albeto.Kotlin.TapNGoActivity;

import config.AppFlags;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {

    @Test
    public void aBlindHeldCloseIsFoundShownAndSavedToTheZoneAndTheServer() throws Exception {
        VendorServer server = VendorServer.start();
        // AppFlags.server points the app's network calls at the local server. The finally block
        // clears it and stops the server, so the setting does not carry into later tests.
        AppFlags.server = server.getAddress();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The email given at sign-in here is the one the server must later receive with the
            // saved device.
            AppHelper.updateSignInInfo("sub-1", "token-1", AppHelper.IdentityProvider.Google, "ann@example.com");
            // Fine location is granted before the screen is built, so the permission is already
            // held during its setup.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            shadowOf(adapter).setEnabled(true);
            ZoneDb zones = new ZoneDb(app);
            zones.open();
            // The Zone returned by insert carries its stored id. It is both the extra passed to
            // the screen and the key used later to query the saved devices.
            Zone home = zones.insert(1, "Home", "Dublin", 53.3, -6.2);
            zones.close();

            Intent tap = new Intent(app, TapNGoActivity.class).putExtra("Zone", home);
            ActivityController<TapNGoActivity> tapScreen = Robolectric.buildActivity(TapNGoActivity.class, tap).setup();
            TapNGoActivity tapNGo = tapScreen.get();
            // Away on the add-by-hand screen and back, the search goes on.
            tapNGo.findViewById(R.id.addDeviceButton).performClick();
            // getNextStartedActivity consumes the AddDeviceActivity intent here, so the later
            // lookup sees only the intent started by the scan result.
            assertEquals(AddDeviceActivity.class.getName(), shadowOf(tapNGo).getNextStartedActivity().getComponent().getClassName());
            // The full stop-and-restart cycle runs before any result arrives. If the scan were
            // dropped on pause, no callbacks would be left for the loop below and the next
            // assertion would fail.
            tapScreen.pause().stop().restart().start().resume();
            BluetoothDevice blind = adapter.getRemoteDevice("00:11:22:33:44:77");
            shadowOf(blind).setName("BND-S0001");
            // Every registered callback gets the result, because the test cannot tell which one
            // belongs to the screen. The ScanResult has no scan record, an RSSI of -40 and
            // timestamp 0.
            for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(blind, null, -40, 0));
            }
            // 700 ms of main-looper time lets any delayed handling of the result run before the
            // started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            Intent found = shadowOf(tapNGo).getNextStartedActivity();
            assertEquals(BleTapAddDevice.class.getName(), found.getComponent().getClassName());

            BleTapAddDevice add = Robolectric.buildActivity(BleTapAddDevice.class, found).setup().get();
            // Only the intent started by the scan reaches this screen, so the mode text shown must
            // come from what that intent carries.
            assertEquals("Single Channel Series", ((TextView) add.findViewById(R.id.mode3Text)).getText().toString());
            add.findViewById(R.id.saveButton).performClick();

            DeviceDb devices = new DeviceDb(app);
            devices.open();
            assertTrue(devices.getAllDevices(home.getId()).stream().anyMatch(d -> d.getName().equals("BND-S0001")
                    && d.getDeviceAddress().equals("00:11:22:33:44:77")));
            devices.close();
            // The upload happens off the test thread, so the test polls up to 250 times at 20 ms
            // each, about five seconds. If the record never arrives, the get below yields null and
            // the test fails there.
            for (int i = 0; i < 250 && !server.devices.containsKey("BND-S0001"); i++) {
                Thread.sleep(20);
            }
            assertEquals("ann@example.com", server.devices.get("BND-S0001").getString("Email"));
        } finally {
            AppFlags.server = null;
            server.stop();
        }
    }

    @Test
    public void aUserWhoDeniedLocationOnceIsToldWhyAndAskedAgain() {
        // Marking the rationale as due makes the screen act as it would for a user who refused
        // once: it shows the explanatory toast and still requests the permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // This zone is built in memory and never stored; the flow stops at the permission request,
        // before any device is saved.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), TapNGoActivity.class).putExtra("Zone", new Zone("Home", "Dublin"));
        TapNGoActivity tapNGo = Robolectric.buildActivity(TapNGoActivity.class, tap).setup().get();
        assertEquals("Location is needed to find devices nearby.", ShadowToast.getTextOfLatestToast());
        // requestedPermissions[0] is the first permission of the last request, so location must
        // come first if other permissions are requested with it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(tapNGo).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aDeviceAddedByHandNeedsANameAndABluetoothAddress() {
        Zone home = new Zone("Home", "Dublin");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("Zone", home);
        AddDeviceActivity byHand = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        ((EditText) byHand.findViewById(R.id.addDeviceName)).setText("BND-M0002");
        ((EditText) byHand.findViewById(R.id.addDeviceAddress)).setText("not an address");
        // The name is already filled in, so the malformed address alone is what keeps Next from
        // starting any activity.
        byHand.findViewById(R.id.addDeviceNext).performClick();
        assertNull(shadowOf(byHand).getNextStartedActivity());

        ((EditText) byHand.findViewById(R.id.addDeviceAddress)).setText("aa:bb:cc:dd:ee:ff");
        byHand.findViewById(R.id.addDeviceNext).performClick();
        Intent describe = shadowOf(byHand).getNextStartedActivity();
        assertEquals(BleTapAddDevice.class.getName(), describe.getComponent().getClassName());
        // The lower-case address typed in must arrive upper-cased in the DeviceAddress extra.
        assertEquals("AA:BB:CC:DD:EE:FF", describe.getStringExtra("DeviceAddress"));
    }
}
