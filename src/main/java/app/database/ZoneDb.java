/*
 * Reads and writes zones rows as Zone objects through its own IglooDbHelper. open must run before
 * insert, delete, getAll or update, which use the database field it sets, and close releases the
 * helper. Queries select the columns array, whose order fixes the indexes that fromCursor reads,
 * and every row filter is built from the integer _id.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ui.attrs.Zone;

import java.util.ArrayList;
import java.util.List;

public class ZoneDb {
    private IglooDbHelper dbHelper;
    private SQLiteDatabase database;
    private String[] columns = {"_id", "zone_name", "zone_location", "zone_latitude", "zone_longitude"};

    public ZoneDb(Context context) {
        this.dbHelper = new IglooDbHelper(context);
    }

    /**
     * Builds the Zone from its name and location, then sets the id and the coordinates. The
     * coordinates are read from columns 3 and 4 as doubles because the table stores them as REAL.
     */
    private Zone fromCursor(Cursor cursor) {
        int id = cursor.getInt(0);
        String name = cursor.getString(1);
        String location = cursor.getString(2);
        Zone tempZone = new Zone(name, location);
        tempZone.setId(id);
        tempZone.setLatitude(cursor.getDouble(3));
        tempZone.setLongitude(cursor.getDouble(4));
        System.out.println(tempZone.getName());
        return tempZone;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * _id is the INTEGER PRIMARY KEY, so the row id SQLite returns equals it. The row is read back
     * so the returned zone holds the stored values; a failed insert (-1) finds none and gives null.
     */
    public Zone insert(int id, String name, String location, double latitude, double longitude) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("zone_name", name);
        values.put("zone_location", location);
        values.put("zone_latitude", latitude);
        values.put("zone_longitude", longitude);
        long insertId = database.insert("zones", null, values);
        Cursor cursor = database.query("zones",
                columns, "_id = " + insertId, null, null, null, null);
        Zone newDevice = cursor.moveToFirst() ? fromCursor(cursor) : null;
        cursor.close();
        return newDevice;
    }

    public void delete(Zone zone) {
        int idToBeDeleted = zone.getId();
        System.out.println("Zone deleted with id: " + idToBeDeleted);
        // The connection from open has foreign keys on. Deleting a zone therefore also deletes its
        // devices, and their geofences and logfire rows, through ON DELETE CASCADE.
        database.delete("zones", "_id = " + idToBeDeleted, null);
    }


    public List<Zone> getAll() {
        List<Zone> allZones = new ArrayList<>();
        Cursor cursor = database.query("zones",
                columns, null, null, null, null, null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Zone zone = fromCursor(cursor);
            allZones.add(zone);
            cursor.moveToNext();
        }
        cursor.close();
        return allZones;
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public String update(int id, String name, String location, double lat, double lng) {
        ContentValues values = new ContentValues();
        values.put("zone_name", name);
        values.put("zone_location", location);
        values.put("zone_latitude", lat);
        values.put("zone_longitude", lng);
        int count = database.update("zones", values, "_id = " + id, null);
        // count is the number of rows matched by _id, so 0 means no zone has that id. Callers get
        // one of two fixed messages rather than the count.
        if (count < 1) {
            return "Update failed";
        } else {
            return "Successfully edited";
        }
    }
}
