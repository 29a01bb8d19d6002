/*
 * Exercises the zone screens under Robolectric: creating and editing zones, listing a zone's
 * devices, long-press menus, the weather row, the terms dialog, the Bluetooth presence scan and
 * location handling. Static helpers seed the zone and device tables through ZoneDb and DeviceDb
 * and are reused by other test classes. tapInZone builds the zone contents screen, waits until a
 * device is reached over Bluetooth or the cloud, taps it and returns the Intent of the started
 * screen, keeping the zone screen in lastZoneScreen. Most waits poll the same way: drain the main
 * looper, sleep 20 ms, and repeat up to 250 times, about five seconds.
 */
package com.albeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.AppHelper;
import app.database.DeviceDb;
import app.database.IglooDbHelper;
import app.database.ZoneDb;
import app.ui.attrs.Zone;

import com.albeto.Device.Blind.BlindActivity;
import com.albeto.Device.WeatherHideTests.mqttTest;
import com.albeto.Kotlin.TapNGoActivity;
import com.albeto.Schedule.SchedulesActivity;
import com.Login.LoginActivity;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.obvatix.Dansons;

import config.AppFlags;

import device.Device;

import java.time.Duration;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class ZoneJobsTest {

    /** The zone a user made in the app. */
    public static Zone storedZone() {
        // Opens, inserts and closes its own ZoneDb. The returned Zone's getId() is what the device
        // helpers use to link their rows to it.
        ZoneDb zones = new ZoneDb(RuntimeEnvironment.getApplication());
        zones.open();
        // editingAZoneKeepsItsStoredPosition checks that these coordinates, 53.3 and -6.2, survive
        // an edit.
        Zone home = zones.insert(1, "Home", "Dublin", 53.3, -6.2);
        zones.close();
        return home;
    }

    /** A single-channel blind the user added to the zone. */
    public static void storeBlind(Zone home, int id, String name, String address) {
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        // createDevice takes positional fields. Here the state is empty, and each channel name is
        // followed by its flag, with only Channel 1 set to 1.
        devices.createDevice(RuntimeEnvironment.getApplication(), id, home.getId(), "Albeto", name, "Blind", "M1",
                "", address, "", 1, "", "dealer", "Channel 1", 1, "Channel 2", 0, "Channel 3", 0,
                "Channel 4", 0, "Channel 5", 0);
        devices.close();
    }

    /**
     * A device stored in the zone is tapped in the zone contents, in range of the phone (seen by
     * its scan) or not (cloud mode); the screen that the tap starts is returned.
     */
    /** A device the user added to the zone, stored Off with its five channels on. */
    public static void storeDevice(Zone home, int id, String name, String type, String model, String address) {
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        // Unlike storeBlind, the state is "Off", all five channel flags are 1, and the type and
        // model come from the caller.
        devices.createDevice(RuntimeEnvironment.getApplication(), id, home.getId(), "Albeto", name, type, model,
                "Off", address, "", 0, "", "dealer", "Channel 1", 1, "Channel 2", 1, "Channel 3", 1,
                "Channel 4", 1, "Channel 5", 1);
        devices.close();
    }

    /** The zone screen of the last tapInZone, which stays under the device's screen. */
    public static ActivityController<ZoneContentsActivity> lastZoneScreen;

    /**
     * Returns the Intent the zone screen started after the tap. It is null when no grid item has
     * the given name or the tap started nothing. The device is always stored with id 1.
     */
    public static Intent tapInZone(Zone home, String name, String type, String model, String address, boolean inRange)
            throws InterruptedException {
        // Bluetooth is switched on before the screen is built, so whatever the screen starts
        // during setup sees an enabled adapter.
        shadowOf(((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter()).setEnabled(true);
        // Each test's phone scans on its own: an earlier test's scan, still in its rounds, does not hold this one.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        storeDevice(home, 1, name, type, model, address);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneContentsActivity.class).putExtra("Zone", home);
        // setup() drives the activity through create, start and resume and makes it visible. The
        // controller is kept in the static field so callers can reach the screen that stays under
        // the device's screen.
        lastZoneScreen = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup();
        ZoneContentsActivity contents = lastZoneScreen.get();
        GridView grid = contents.findViewById(R.id.lists);
        Device device = null;
        // Every grid position is checked by name. Only a matching device is waited on and tapped,
        // and if two devices share the name, each is tapped in turn.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Device) grid.getAdapter().getItem(i)).getName().equals(name)) {
                device = (Device) grid.getAdapter().getItem(i);
                // Only a device in range has its address advertised, at RSSI -50. Otherwise the
                // loop below waits for getCloudInternetConnected() to become 1.
                if (inRange) {
                    BleRadio.seeInRange(address, -50);
                }
                // Stops as soon as the device is connected or reports cloud mode 1, or after 250
                // rounds of 20 ms, about 5 s. A timeout ends the loop quietly and the tap still
                // happens.
                for (int wait = 0; wait < 250 && !device.isConnected() && device.getCloudInternetConnected() != 1; wait++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                // Advancing the main looper's clock by one second runs delayed posts due in that
                // time before the click.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // With a null view and id 0, performItemClick calls the grid's item click listener
                // for position i.
                grid.performItemClick(null, i, 0);
            }
        }
        // 600 ms of looper time lets posts due in that window, such as a delayed screen start, run
        // before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // getNextStartedActivity consumes the Intent, so a second call would return the next one
        // or null.
        return shadowOf(contents).getNextStartedActivity();
    }

    @Test
    public void savingANewZoneStoresItWithItsWeatherDevice() {
        ZoneCreationActivity create = Robolectric.buildActivity(ZoneCreationActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.zoneNameValue)).setText("Cabin");
        ((EditText) create.findViewById(R.id.zoneLocationValue)).setText("Galway");
        // The save stores the zone and a Weather device for it, then starts ZonesActivity. get(0)
        // below assumes the zone table held nothing before this save.
        create.findViewById(R.id.saveButton).performClick();

        ZoneDb zones = new ZoneDb(RuntimeEnvironment.getApplication());
        zones.open();
        Zone saved = zones.getAll().get(0);
        zones.close();
        assertEquals("Cabin", saved.getName());
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        // The first device listed for the new zone must be of type Weather.
        assertEquals("Weather", devices.getAllDevices(saved.getId()).get(0).getType());
        devices.close();
        assertEquals(ZonesActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        // Back on this screen, a second zone is saved as well.
        ((EditText) create.findViewById(R.id.zoneNameValue)).setText("Lodge");
        // The first save does not finish the screen, so the same activity saves a second zone.
        // Only the name changed, and the new zone must come second, at index 1, behind Cabin.
        create.findViewById(R.id.saveButton).performClick();
        // The same ZoneDb object is reopened after its earlier close.
        zones.open();
        assertEquals("Lodge", zones.getAll().get(1).getName());
        zones.close();
    }

    @Test
    public void editingAZoneKeepsItsStoredPosition() {
        Zone home = storedZone();
        // With the stored Zone in the "Zone" extra, saving updates that zone rather than adding
        // one. If a new row were appended, get(0) below would still read "Home".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneCreationActivity.class).putExtra("Zone", home);
        ZoneCreationActivity edit = Robolectric.buildActivity(ZoneCreationActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.zoneNameValue)).setText("House");
        edit.findViewById(R.id.saveButton).performClick();

        ZoneDb zones = new ZoneDb(RuntimeEnvironment.getApplication());
        zones.open();
        Zone saved = zones.getAll().get(0);
        zones.close();
        assertEquals("House", saved.getName());
        // Only the name was edited, so latitude and longitude must stay at the stored 53.3 and
        // -6.2, within 1e-9.
        assertEquals(53.3, saved.getLatitude(), 1e-9);
        assertEquals(-6.2, saved.getLongitude(), 1e-9);
    }

    @Test
    public void aBlindsLongPressMenuTurnsCloudModeOnAndOpensItsSchedules() {
        PhoneServices.install();
        Zone home = storedZone();
        storeBlind(home, 1, "BND-0001", "00:11:22:33:44:66");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneContentsActivity.class).putExtra("Zone", home);
        ZoneContentsActivity contents = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup().get();

        // The context menu is built by calling onCreateContextMenu directly, with a
        // ContextMenuBuilder and position 0, as a long press on the first row would.
        Menu menu = new ContextMenuBuilder(contents);
        contents.onCreateContextMenu((ContextMenuBuilder) menu, contents.findViewById(R.id.lists),
                new AdapterView.AdapterContextMenuInfo(null, 0, 0));
        // A freshly stored blind is not in cloud mode, so only the turn-on item is enabled.
        assertTrue(menu.findItem(R.id.turnOnCloud).isEnabled());
        assertFalse(menu.findItem(R.id.turnOffCloud).isEnabled());

        AdapterView.AdapterContextMenuInfo first = new AdapterView.AdapterContextMenuInfo(null, 0, 0);
        // RoboMenuItem carries no menu info of its own. The anonymous subclass returns position 0,
        // which the handler uses to find the blind.
        contents.onContextItemSelected(new RoboMenuItem(R.id.turnOnCloud) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return first;
            }
        });
        // Reads the devices table directly, so the stored column is checked rather than an
        // in-memory Device. The try-with-resources block closes the cursor.
        try (Cursor row = new IglooDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select device_cloud_connectivity from devices where device_name = ?", new String[]{"BND-0001"})) {
            assertTrue(row.moveToFirst());
            assertEquals("On", row.getString(0));
        }
        // AddTimer on the same row starts SchedulesActivity with that blind in the "Device" extra.
        contents.onContextItemSelected(new RoboMenuItem(R.id.AddTimer) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return first;
            }
        });
        Intent schedules = shadowOf(contents).getNextStartedActivity();
        assertEquals(SchedulesActivity.class.getName(), schedules.getComponent().getClassName());
        assertEquals("BND-0001", ((Device) schedules.getSerializableExtra("Device")).getName());
    }

    @Test
    public void aDeviceRowShowsTheWeatherAtItsZoneFromTheWeatherServer() throws Exception {
        // The server's address goes into AppFlags.server so the app's weather requests reach it.
        // The finally block clears the flag and stops the server even when an assertion fails.
        VendorServer server = VendorServer.start();
        AppFlags.server = server.getAddress();
        try {
            PhoneServices.install();
            ZoneDb zones = new ZoneDb(RuntimeEnvironment.getApplication());
            zones.open();
            // The server's reply for latitude 10 gives 25 degrees Celsius, which the row shows as
            // 25 × 9 / 5 + 32 = 77.
            Zone tropic = zones.insert(1, "Beach", "Somewhere", 10, 20);
            zones.close();
            DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
            devices.open();
            // This Weather device is the only one in the zone, so it is row 0 of the grid.
            devices.createDevice(RuntimeEnvironment.getApplication(), 1, tropic.getId(), "Weather", "Somewhere", "Weather",
                    "", "20", "Unknown", "unknown", 0, "Unavailable", "dealer", "Channel 1", 0, "Channel 2", 0,
                    "Channel 3", 0, "Channel 4", 0, "Channel 5", 0);
            devices.close();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneContentsActivity.class).putExtra("Zone", tropic);
            ZoneContentsActivity contents = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup().get();
            GridView grid = contents.findViewById(R.id.lists);

            String shown = null;
            // The reply arrives asynchronously, so row 0 is rebuilt with getView on every round
            // and its temperature text re-read. The loop waits up to 250 rounds of 20 ms.
            for (int i = 0; i < 250 && !"77".equals(shown); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                shown = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.temperature)).getText().toString();
            }
            // 10 degrees north is 25 degrees Celsius at the weather stand-in; the row asks in Fahrenheit.
            assertEquals("77", shown);
        } finally {
            AppFlags.server = null;
            server.stop();
        }
    }

    @Test
    public void theTermsShowUntilAgreedAndTheLongPressMenuDeletesAZoneATapOpens() {
        Zone home = storedZone();
        // The first ZonesActivity shows the terms dialog, and its positive button records
        // agreement.
        ZonesActivity first = Robolectric.buildActivity(ZonesActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        ((AlertDialog) terms).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work finish before the dialog record is reset.
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting clears the latest-dialog record, so the null check below proves the second
        // screen showed no dialog at all.
        ShadowDialog.reset();
        ZonesActivity zonesScreen = Robolectric.buildActivity(ZonesActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        GridView grid = zonesScreen.findViewById(R.id.zoneLists);
        // Tapping position 0 opens ZoneContentsActivity with the stored zone in the "Zone" extra.
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(zonesScreen).getNextStartedActivity();
        assertEquals(ZoneContentsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(home.getName(), ((Zone) opened.getSerializableExtra("Zone")).getName());
        // Called with a null view, cognitoTest starts mqttTest.
        zonesScreen.cognitoTest(null);
        assertEquals(mqttTest.class.getName(), shadowOf(zonesScreen).getNextStartedActivity().getComponent().getClassName());

        RecyclerView swipeList = zonesScreen.findViewById(R.id.my_recycler_view);
        // The swipe list holds the single stored zone.
        assertEquals(1, swipeList.getAdapter().getItemCount());

        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, 0);
        // Edit has to run before delete, because once the zone is deleted, position 0 holds
        // nothing. Edit starts ZoneCreationActivity with the zone, and delete removes it from the
        // table.
        for (int item : new int[]{R.id.edit_zone, R.id.delete_zone}) {
            zonesScreen.onContextItemSelected(new RoboMenuItem(item) {
                @Override
                public ContextMenu.ContextMenuInfo getMenuInfo() {
                    return info;
                }
            });
            if (item == R.id.edit_zone) {
                Intent edit = shadowOf(zonesScreen).getNextStartedActivity();
                assertEquals(ZoneCreationActivity.class.getName(), edit.getComponent().getClassName());
                assertEquals("Home", ((Zone) edit.getSerializableExtra("Zone")).getName());
            }
        }
        ZoneDb zones = new ZoneDb(RuntimeEnvironment.getApplication());
        zones.open();
        assertTrue(zones.getAll().isEmpty());
        zones.close();
        // The new zones screen takes the place of this one.
        assertEquals(ZonesActivity.class.getName(), shadowOf(zonesScreen).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that the screen finished itself when it started its replacement.
        assertTrue(zonesScreen.isFinishing());
    }

    @Test
    public void thePresenceScanMarksADeviceInRangeConnectedWhichATapOpensAndTheRestCloud() throws Exception {
        PhoneServices.install();
        // Bluetooth is enabled before the screen is built, as in tapInZone.
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        Zone home = storedZone();
        storeBlind(home, 1, "BND-0001", "00:11:22:33:44:66");
        // The second blind's address is "Unknown" and is never advertised here, so only the cloud
        // path is open to it.
        storeBlind(home, 2, "BND-0002", "Unknown");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneContentsActivity.class).putExtra("Zone", home);
        lastZoneScreen = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup();
        ZoneContentsActivity contents = lastZoneScreen.get();
        GridView grid = contents.findViewById(R.id.lists);
        // The test relies on the grid listing the blinds in the order they were stored.
        Device near = (Device) grid.getAdapter().getItem(0);
        Device away = (Device) grid.getAdapter().getItem(1);

        // Only the first blind's address is advertised, at RSSI -55.
        BleRadio.seeInRange("00:11:22:33:44:66", -55);
        for (int i = 0; i < 250 && !near.isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(near.isConnected());
        // The connected blind keeps the advertised RSSI and reports cloud mode 0, while the unseen
        // blind reports cloud mode 1.
        assertEquals(-55, near.getRssi());
        assertEquals(0, near.getCloudInternetConnected());
        assertFalse(away.isConnected());
        assertEquals(1, away.getCloudInternetConnected());

        // Called with a null view, addWifiOnClick starts the hub setup screen.
        contents.addWifiOnClick(null);
        Intent hub = shadowOf(contents).getNextStartedActivity();
        assertEquals(Dansons.class.getName(), hub.getComponent().getClassName());

        // This is the same sequence tapInZone uses: one second of looper time, a tap on row 0,
        // then 600 ms more. A connected blind opens BlindActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent opened = shadowOf(contents).getNextStartedActivity();
        assertEquals(BlindActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void anEmptyZoneOpensTapAndGoAndBackLeadsToZones() {
        PhoneServices.install();
        shadowOf(((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter()).setEnabled(true);
        Zone empty = storedZone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneContentsActivity.class).putExtra("Zone", empty);
        // A zone with no devices makes the screen start TapNGoActivity straight from setup.
        ZoneContentsActivity contents = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup().get();
        assertEquals(TapNGoActivity.class.getName(), shadowOf(contents).getNextStartedActivity().getComponent().getClassName());
        // Going back from the zone screen starts ZonesActivity.
        contents.onBackPressed();
        assertEquals(ZonesActivity.class.getName(), shadowOf(contents).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeviceRowFoldsAndUnfoldsAndItsDeleteRemovesTheDevice() {
        PhoneServices.install();
        Zone home = storedZone();
        storeBlind(home, 1, "BND-0001", "00:11:22:33:44:66");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneContentsActivity.class).putExtra("Zone", home);
        lastZoneScreen = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup();
        ZoneContentsActivity contents = lastZoneScreen.get();
        GridView grid = contents.findViewById(R.id.lists);
        // The adapter builds the row once, and the clicks below act on that same view.
        View row = grid.getAdapter().getView(0, null, grid);
        View content = row.findViewById(R.id.cell_content_view);

        // The starting visibility is read rather than assumed, so the check holds whichever way
        // the row starts. One click must swap GONE and VISIBLE, and a second click must restore
        // the start.
        int folded = content.getVisibility();
        row.findViewById(R.id.cell_title_view).performClick();
        // 1100 ms of looper time lets delayed work posted by the click finish before visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(folded == View.GONE ? View.VISIBLE : View.GONE, content.getVisibility());
        row.findViewById(R.id.cell_title_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(folded, content.getVisibility());

        // The row's delete empties the adapter and removes the device from the devices table.
        row.findViewById(R.id.tvDelete).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        assertTrue(devices.getAllDevices(home.getId()).isEmpty());
        devices.close();
    }

    @Test
    public void theZoneScreenAsksForLocationExplainsADenialAndSignsOut() {
        ZoneCreationActivity create = Robolectric.buildActivity(ZoneCreationActivity.class).setup().get();
        // Idling runs pending main-thread work before the last requested permission is read.
        shadowOf(Looper.getMainLooper()).idle();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(fine[0], shadowOf(create).getLastRequestedPermission().requestedPermissions[0]);

        // The result is delivered by calling onRequestPermissionsResult directly with request code
        // 233. A denial shows an alert titled "Location Request denied".
        create.onRequestPermissionsResult(233, fine, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location Request denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The permission is also granted in the application shadow before the granted result is
        // delivered, so permission checks pass and the map's my-location layer turns on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        create.onRequestPermissionsResult(233, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(create.map.isMyLocationEnabled());

        // AppHelper is initialised before signOut, which starts LoginActivity and finishes this
        // screen.
        AppHelper.init(RuntimeEnvironment.getApplication());
        create.signOut(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        assertTrue(create.isFinishing());
    }

    @Test
    public void aTypedAddressAndTheMyLocationButtonArePutOnTheMapAndIntoTheFields() throws Exception {
        // The permission is granted before setup, so the screen has it from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ZoneCreationActivity create = Robolectric.buildActivity(ZoneCreationActivity.class).setup().get();
        EditText address = create.findViewById(R.id.fullAddressValue);
        EditText location = create.findViewById(R.id.zoneLocationValue);
        address.setText("Galway, Ireland");
        // The done action on the address field starts the lookup. The location field is then
        // polled until it shows the place name.
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        for (int i = 0; i < 250 && !"Galway".equals(location.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Galway", location.getText().toString());
        // The map camera must be centred on latitude 53.2707, within 1e-4.
        assertEquals(53.2707, create.map.getCameraPosition().target.latitude, 1e-4);

        // A last known GPS fix at 53.35, -6.26 is set on the location manager. The my-location
        // button then fills both fields from that fix.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.35);
        here.setLongitude(-6.26);
        shadowOf((LocationManager) create.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        create.map.clickMyLocationButton();
        for (int i = 0; i < 250 && !"Dublin".equals(location.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Dublin", location.getText().toString());
        // The full address must end with the place name and country code.
        assertTrue(address.getText().toString().endsWith("Dublin, IE"));
    }
}
