/*
 * Exercises the app's SQLite wrappers (ZoneDb, RecordDb, GeofenceDb, DeviceDb, LogFireDb,
 * ScheduleDb) against Robolectric's application, where each test starts with empty tables. Every
 * wrapper is opened before use and closed at the end. Several tests insert zone 4 first because
 * devices carry a zone_id and geofences a device id, and the geofence test writes a device row
 * straight into the "devices" table through IglooDbHelper. Results come back as app objects (Zone,
 * ItemInfo, Device subclasses, LogFireDevice, DeviceSchedule) whose getters the assertions read.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import app.ui.attrs.ItemInfo;
import app.ui.attrs.Zone;

import blind.BlindDevice;

import com.albeto.Schedule.DeviceSchedule;

import device.Device;
import device.LogFireDevice;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * JUnit builds a new instance for each test, so this field holds the application of that
     * test's own run.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void zonesAreInsertedReadUpdatedAndDeleted() {
        ZoneDb zoneDb = new ZoneDb(context);
        zoneDb.open();
        // insert hands back the stored Zone with the id it was given, not one chosen by the
        // database.
        Zone home = zoneDb.insert(1, "Home", "Dublin", 53.3, -6.2);
        assertEquals(1, home.getId());
        zoneDb.insert(2, "Cabin", "Galway", 53.2, -9.0);
        // An id already taken inserts nothing, and nothing comes back.
        assertNull(zoneDb.insert(2, "Shed", "Galway", 53.2, -9.0));

        // update finds the row by id 1 and replaces name, place and coordinates, so the next read
        // sees "House" in "Cork" at 51.9.
        zoneDb.update(1, "House", "Cork", 51.9, -8.4);
        List<Zone> zones = zoneDb.getAll();
        assertEquals(2, zones.size());
        // getAll returns zone 1 before zone 2 here, so index 0 is the updated zone and index 1 is
        // "Cabin", the one deleted below.
        assertEquals("House", zones.get(0).getName());
        assertEquals("Cork", zones.get(0).getLocation());
        assertEquals(51.9, zones.get(0).getLatitude(), 1e-9);

        zoneDb.delete(zones.get(1));
        assertEquals(1, zoneDb.getAll().size());
        zoneDb.close();
    }

    @Test
    public void countersStartAtZeroAndAreUpdated() {
        RecordDb recordDb = new RecordDb(context);
        recordDb.open();
        // A fresh database reports 0 devices before any update has been written.
        assertEquals(0, recordDb.getNumDevice());
        recordDb.updateNumDevice(7);
        // Updating the zone count leaves the device count at 7.
        recordDb.updateNumZone(3);
        assertEquals(7, recordDb.getNumDevice());
        recordDb.close();
    }

    @Test
    public void geofencesKeepTheirIdDeviceAndPlaceAndGoWithTheirZone() {
        ZoneDb zoneDb = new ZoneDb(context);
        zoneDb.open();
        Zone zone = zoneDb.insert(4, "Home", "Dublin", 0, 0);
        // zone_id 4 ties the row to the zone just made and device_id 9 is what the geofence points
        // at; the seven text columns get "x" because the test reads none of them, and
        // insertOrThrow fails the test if the row is refused.
        ContentValues device = new ContentValues();
        device.put("zone_id", 4);
        device.put("device_id", 9);
        for (String column : new String[] {"device_make", "device_name", "device_type", "device_model",
                "device_state", "device_address", "device_dealer"}) {
            device.put(column, "x");
        }
        new IglooDbHelper(context).getWritableDatabase().insertOrThrow("devices", null, device);

        GeofenceDb geofenceDb = new GeofenceDb(context);
        geofenceDb.open();
        geofenceDb.createGeofence(context, 21, 9, "Gate", 1, "Upon Entry", 2, 0, "Upon Exit", 3,
                "Dublin", 53.3, -6.2);
        // The update keeps id 21 and device 9 and replaces the rest: the assertions find "Upon
        // Exit" as the open trigger and 6 as the close miles, the fourth and eighth arguments
        // here.
        geofenceDb.updateGeofence(21, "Front gate", 1, "Upon Exit", 5, 1, "Upon Entry", 6,
                "Cork", 51.9, -8.4);

        ItemInfo gate = geofenceDb.getGeofencesByDevice(9).get(0);
        assertEquals(21, gate.getGeofenceId());
        assertEquals(9, gate.getDeviceId());
        assertEquals("Front gate", gate.getGeofenceName());
        assertEquals("Upon Exit", gate.getOpenTrigger());
        assertEquals(6, gate.getCloseMiles());
        assertEquals(51.9, gate.getLatitude(), 1e-9);
        assertEquals(-8.4, gate.getLongitude(), 1e-9);

        // deleteGeofence takes the ItemInfo read back rather than a raw id.
        geofenceDb.deleteGeofence(gate);
        assertTrue(geofenceDb.getGeofencesByDevice(9).isEmpty());

        // A second geofence with empty and zero values is enough to show that deleting zone 4 also
        // clears the geofences of device 9, which sits in that zone.
        geofenceDb.createGeofence(context, 22, 9, "Back", 0, "", 0, 0, "", 0, "", 0, 0);
        zoneDb.delete(zone);
        assertTrue(geofenceDb.getGeofencesByDevice(9).isEmpty());
        geofenceDb.close();
        zoneDb.close();
    }

    private long addDevice(DeviceDb deviceDb, int id, String name, String type) {
        // The address ends in "0" plus the id, so id 1 gives "AA:BB:CC:DD:EE:01"; that pattern
        // holds only for ids below 10. Every device lands in zone 4, which the calling test must
        // insert first.
        return deviceDb.createDevice(context, id, 4, "make", name, type, "model", "Off", "AA:BB:CC:DD:EE:0" + id,
                "pw", 1, "Kitchen", "dealer", "Channel 1", 1, "Channel 2", 0, "Channel 3", 0, "Channel 4", 0,
                "Channel 5", 0);
    }

    @Test
    public void devicesComeBackTypedAndAreUpdatedAndDeleted() {
        ZoneDb zoneDb = new ZoneDb(context);
        zoneDb.open();
        zoneDb.insert(4, "Home", "Dublin", 0, 0);
        DeviceDb deviceDb = new DeviceDb(context);
        deviceDb.open();
        addDevice(deviceDb, 1, "BND-S0001", "Blind");

        // getAllDevices lists one zone's devices as matching subclasses, so the row made with type
        // "Blind" and name "BND-S0001" comes back as a BlindDevice.
        List<Device> devices = deviceDb.getAllDevices(4);
        assertEquals(1, devices.size());
        Device blind = devices.get(0);
        assertTrue(blind instanceof BlindDevice);
        assertEquals("AA:BB:CC:DD:EE:01", blind.getDeviceAddress());

        // The description is written by device id and read back through getDeviceById, not through
        // the list.
        deviceDb.updateDeviceDescription(blind.getDeviceId(), "Living room");
        assertEquals("Living room", deviceDb.getDeviceById(blind.getDeviceId()).getDescription());

        deviceDb.deleteDevice(blind);
        assertTrue(deviceDb.getAllDevices(4).isEmpty());
        deviceDb.close();
        zoneDb.close();
    }

    @Test
    public void aLogFireGetsItsLevelsRowWithDefaultsThatAreUpdated() {
        ZoneDb zoneDb = new ZoneDb(context);
        zoneDb.open();
        zoneDb.insert(4, "Home", "Dublin", 0, 0);
        DeviceDb deviceDb = new DeviceDb(context);
        deviceDb.open();
        addDevice(deviceDb, 1, "LGF-0001", "Log Fire");
        // The DeviceDb is closed before LogFireDb opens; the levels row for device 1 exists only
        // because adding a "Log Fire" device created it.
        deviceDb.close();

        LogFireDb logFireDb = new LogFireDb(context);
        logFireDb.open();
        LogFireDevice fire = logFireDb.getLogFire(1);
        // A new levels row starts with burner level 20 and flame level 1.
        assertEquals(20, fire.getBurnerLevel());
        assertEquals(1, fire.getFlameLevel());
        fire.setFanLevel(3);
        // updateLogFire writes the changed object back, so a fresh read of device 1 returns fan
        // level 3.
        logFireDb.updateLogFire(fire);
        assertEquals(3, logFireDb.getLogFire(1).getFanLevel());
        logFireDb.close();
        zoneDb.close();
    }

    @Test
    public void schedulesAreKeptPerDeviceAndChannel() {
        ScheduleDb scheduleDb = new ScheduleDb(context);
        scheduleDb.open();
        // createSchedule returns the new row's id, which the read-back schedule carries and
        // deleteSchedule takes.
        long id = scheduleDb.createSchedule(context, "BND-S0001", 1, 7, 30, true, 2, "OPEN", "", "");
        scheduleDb.createSchedule(context, "BND-S0001", 2, 8, 0, true, 2, "CLOSE", "", "");

        // Both schedules belong to "BND-S0001", but only the channel 1 one matches, so the list
        // has one entry.
        List<DeviceSchedule> schedules = scheduleDb.getSchedulesByDeviceChannel("BND-S0001", 1);
        assertEquals(1, schedules.size());
        DeviceSchedule schedule = schedules.get(0);
        assertEquals(id, schedule.getId());
        assertEquals("OPEN", schedule.getOperation());

        schedule.setHour(9);
        // updateSchedule writes the edited object back, moving the hour from 7 to 9.
        scheduleDb.updateSchedule(schedule);
        assertEquals(9, scheduleDb.getSchedulesByDeviceChannel("BND-S0001", 1).get(0).getHour());

        scheduleDb.deleteSchedule(id);
        assertTrue(scheduleDb.getSchedulesByDeviceChannel("BND-S0001", 1).isEmpty());
        scheduleDb.close();
    }
}
