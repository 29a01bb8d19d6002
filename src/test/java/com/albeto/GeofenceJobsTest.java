/*
 * Follows a multi-channel blind's geofences through the app's own databases. The blind is stored
 * in DeviceDb, and the zone screen's context menu opens GeoFenceActivity, which starts
 * GeofenceCreationActivity at once when no geofences are stored. Saving the form writes
 * GeofenceDb, and the list's edit and delete items then act on that row. Each started intent is
 * taken from the shadow and passed by hand to Robolectric.buildActivity, and GeofenceDb is read
 * directly to check what was saved. The second test gives the phone a last known GPS fix and
 * checks that a new geofence takes its coordinates.
 */
package com.albeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import app.database.DeviceDb;
import app.database.GeofenceDb;
import app.ui.attrs.ItemInfo;
import app.ui.attrs.Zone;

import com.android.internal.view.menu.ContextMenuBuilder;

import device.Device;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GeofenceJobsTest {

    /**
     * Builds a menu item that stands in for a long press on a row. getMenuInfo is overridden to
     * return info that carries the given position as both position and id.
     */
    private static RoboMenuItem longPressed(int item, int position) {
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        return new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /**
     * Reads the rows stored under the device's id through a connection that this method opens and
     * closes, separate from any screen's.
     */
    private static List<ItemInfo> storedGeofences(Device device) {
        GeofenceDb geofences = new GeofenceDb(RuntimeEnvironment.getApplication());
        geofences.open();
        List<ItemInfo> stored = geofences.getGeofencesByDevice(device.getDeviceId());
        geofences.close();
        return stored;
    }

    @Test
    public void aMultiChannelBlindsGeofencesAreCreatedEditedInPlaceAndDeletedFromTheZoneMenu() {
        // Registers the app's Bluetooth services before the zone screen is built.
        PhoneServices.install();
        Zone home = ZoneJobsTest.storedZone();
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        // The device is stored before the zone screen is built, because the screen lists it at
        // position 0, where the menu info below points.
        devices.createDevice(RuntimeEnvironment.getApplication(), 7, home.getId(), "Albeto", "BND-M0003", "Blind MultiChannel",
                "M", "", "00:11:22:33:44:99", "", 2, "", "dealer", "Channel 1", 1, "Channel 2", 1, "Channel 3", 0,
                "Channel 4", 0, "Channel 5", 0);
        devices.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneContentsActivity.class).putExtra("Zone", home);
        ZoneContentsActivity contents = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup().get();
        // The menu is built by hand and filled by the screen's own onCreateContextMenu, as a long
        // press on the first row would fill it.
        Menu menu = new ContextMenuBuilder(contents);
        contents.onCreateContextMenu((ContextMenuBuilder) menu, contents.findViewById(R.id.lists),
                new AdapterView.AdapterContextMenuInfo(null, 0, 0));
        assertTrue(menu.findItem(R.id.Geofences).isEnabled());
        // The started intent carries the blind as the serializable extra selected_dev. It is
        // reused to build every GeoFenceActivity below.
        contents.onContextItemSelected(longPressed(R.id.Geofences, 0));
        Intent list = shadowOf(contents).getNextStartedActivity();
        Device blind = (Device) list.getSerializableExtra("selected_dev");
        assertEquals("BND-M0003", blind.getName());

        // The controller is kept so this screen can be paused, stopped and later restarted, which
        // shows it reloads its list on return.
        ActivityController<GeoFenceActivity> noneScreen = Robolectric.buildActivity(GeoFenceActivity.class, list).setup();
        GeoFenceActivity none = noneScreen.get();
        Intent create = shadowOf(none).getNextStartedActivity();
        noneScreen.pause().stop();
        assertEquals(GeofenceCreationActivity.class.getName(), create.getComponent().getClassName());
        GeofenceCreationActivity form = Robolectric.buildActivity(GeofenceCreationActivity.class, create).setup().get();
        ((EditText) form.findViewById(R.id.geofenceDeviceChannel)).setText("Channel 2");
        ((EditText) form.findViewById(R.id.openMile)).setText("3");
        // Saving writes one row for the channel typed in, with 3 open miles.
        form.findViewById(R.id.saveBtn).performClick();
        ItemInfo made = storedGeofences(blind).get(0);
        assertEquals("Channel 2", made.getGeofenceName());
        assertEquals(3, made.getOpenMiles());
        // The row is rewritten directly with its id and triggers kept, so the later edit can be
        // shown to keep latitude 51.5 and longitude -0.1.
        GeofenceDb geofences = new GeofenceDb(RuntimeEnvironment.getApplication());
        geofences.open();
        // The geofence was placed at the phone's location of the day.
        geofences.updateGeofence(made.getGeofenceId(), "Channel 2", 0, made.getOpenTrigger(), 3, 0, made.getCloseTrigger(), 0, "default", 51.5, -0.1);
        geofences.close();
        // Back on the list that had none, the new one is shown.
        noneScreen.restart().start().resume();
        assertEquals(1, ((GridView) none.findViewById(R.id.geofenceLists)).getAdapter().getCount());

        // A freshly built list screen also shows the single stored row.
        GeoFenceActivity one = Robolectric.buildActivity(GeoFenceActivity.class, list).setup().get();
        assertEquals(1, ((GridView) one.findViewById(R.id.geofenceLists)).getAdapter().getCount());
        // Both the updateGeoFence button and the new_geofence menu item start the creation form;
        // for the menu item the device is checked as well.
        one.findViewById(R.id.updateGeoFence).performClick();
        assertEquals(GeofenceCreationActivity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
        one.onContextItemSelected(longPressed(R.id.new_geofence, 0));
        assertEquals("BND-M0003", ((Device) shadowOf(one).getNextStartedActivity().getSerializableExtra("selected_dev")).getName());
        // Edit opens the form for the row at position 0, and only the channel text is changed.
        one.onContextItemSelected(longPressed(R.id.edit_geofence, 0));
        Intent edit = shadowOf(one).getNextStartedActivity();
        GeofenceCreationActivity editForm = Robolectric.buildActivity(GeofenceCreationActivity.class, edit).setup().get();
        ((EditText) editForm.findViewById(R.id.geofenceDeviceChannel)).setText("Channel 1");
        editForm.findViewById(R.id.saveBtn).performClick();

        // The edit rewrote the same row: there is still one geofence, it has the new name, and the
        // coordinates set earlier are kept.
        List<ItemInfo> stored = storedGeofences(blind);
        assertEquals(1, stored.size());
        assertEquals("Channel 1", stored.get(0).getGeofenceName());
        assertEquals(51.5, stored.get(0).getLatitude(), 1e-9);
        assertEquals(-0.1, stored.get(0).getLongitude(), 1e-9);

        GeoFenceActivity edited = Robolectric.buildActivity(GeoFenceActivity.class, list).setup().get();
        edited.onContextItemSelected(longPressed(R.id.delete_geofence, 0));
        assertTrue(storedGeofences(blind).isEmpty());
        // The list is opened again in this one's place.
        assertEquals(GeoFenceActivity.class.getName(), shadowOf(edited).getNextStartedActivity().getComponent().getClassName());
        // The delete also finishes this screen.
        assertTrue(edited.isFinishing());

        // A device with a short name, such as a zone's weather, opens with no geofence settings.
        Intent shortName = new Intent(RuntimeEnvironment.getApplication(), GeoFenceActivity.class)
                .putExtra("selected_dev", new Device("Weather", "Cork", "Weather", ""));
        GeoFenceActivity weather = Robolectric.buildActivity(GeoFenceActivity.class, shortName).setup().get();
        // With nothing stored for this device, the list again starts the form directly. The
        // assertion reads that form.
        GeofenceCreationActivity weatherForm = Robolectric.buildActivity(GeofenceCreationActivity.class,
                shadowOf(weather).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, weatherForm.findViewById(R.id.geofenceRelatative).getVisibility());
    }

    @Test
    public void aNewGeofenceIsPlacedAtThePhonesLastLocationAndBackLeadsToZones() {
        // Permission and a GPS fix stamped with the current time are set before the form exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.4);
        here.setLongitude(-3.7);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Zone home = ZoneJobsTest.storedZone();
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        devices.createDevice(RuntimeEnvironment.getApplication(), 9, home.getId(), "Albeto", "BND-M0004", "Blind MultiChannel",
                "M", "", "00:11:22:33:44:aa", "", 2, "", "dealer", "Channel 1", 1, "Channel 2", 1, "Channel 3", 0,
                "Channel 4", 0, "Channel 5", 0);
        // The device is read back from DeviceDb so it carries the id that storedGeofences looks up
        // by.
        Device blind = devices.getAllDevices(home.getId()).get(0);
        devices.close();
        Intent create = new Intent(RuntimeEnvironment.getApplication(), GeofenceCreationActivity.class)
                .putExtra("selected_dev", blind);
        GeofenceCreationActivity form = Robolectric.buildActivity(GeofenceCreationActivity.class, create).setup().get();
        // Idles the main looper so that work the form queued while starting has run before Save is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.saveBtn).performClick();

        ItemInfo made = storedGeofences(blind).get(0);
        assertEquals(40.4, made.getLatitude(), 1e-9);
        assertEquals(-3.7, made.getLongitude(), 1e-9);
        // Back from the form leads to ZonesActivity.
        form.onBackPressed();
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(ZonesActivity.class.getName(), back.getComponent().getClassName());
    }
}
