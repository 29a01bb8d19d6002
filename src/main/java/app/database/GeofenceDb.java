/*
 * Persists geofence settings in the geofences table and reads them back as ItemInfo objects. After
 * construction, open() must be called before any create, query, update or delete, and close() when
 * done; all methods share the db field that open() sets. The columns array and cursorToGeofence
 * agree by position, so the two must change together.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ui.attrs.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class GeofenceDb{

	private SQLiteDatabase db;
	private IglooDbHelper dbHelper;

	/**
	 * Positions 0 to 11 here are the indices cursorToGeofence reads, with latitude at 10 and
	 * longitude at 11.
	 */
	private String[] columns = { 
			"_id",	
			"device_id",	
			"geofence_name",
			"is_geofence_open",
			"geofence_open_upon_entry",
			
			"geofence_open_mile",
			"is_geofence_close",
			"geofence_close_upon_entry",
			"geofence_close_mile",
			"geofence_location",			

			"geofence_latitude",			
			"geofence_longitude"
	};


	public GeofenceDb(Context context) {
		dbHelper = new IglooDbHelper(context);
	}

	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Inserts one geofence under the caller-chosen _id and returns the row id, or -1 when the
	 * insert fails.
	 */
	public long createGeofence(Context mContext, int gfId, int deviceId, String gfName, int isGeofenceOpen, String gfOpenOnEntry, int gfOpenMiles,
			int isGeofenceClose, String gfCloseOnEntry, int gfCloseMiles, String gfLocation, double gfLatitude, double gfLongitude) {
		

		ContentValues values = new ContentValues();
		values.put("_id", gfId);
		values.put("device_id", deviceId);
		values.put("geofence_name", gfName);
		values.put("is_geofence_open", isGeofenceOpen);

		values.put("geofence_open_upon_entry", gfOpenOnEntry);
		values.put("geofence_open_mile", gfOpenMiles);
		values.put("is_geofence_close", isGeofenceClose);
		values.put("geofence_close_upon_entry", gfCloseOnEntry);
		values.put("geofence_close_mile", gfCloseMiles);

		values.put("geofence_location", gfLocation);
		values.put("geofence_latitude", gfLatitude);
		values.put("geofence_longitude", gfLongitude);

		long insertId = db.insert("geofences", null, values);

		return insertId;
	}


	public void deleteGeofence(ItemInfo itemInfo) {
		int id = itemInfo.getGeofenceId();
		System.out.println("GeoFence deleted with id: " + id);
		// Only the geofence id of the ItemInfo selects the row.
		db.delete("geofences", "_id = " + id, null);
	}


	/**
	 * Returns every geofence of the device in cursor order, or an empty list when it has none.
	 */
	public List<ItemInfo> getGeofencesByDevice(int deviceId) {

		List<ItemInfo> allgfence = new ArrayList<ItemInfo>();

		String whereClause = "device_id=" + deviceId;
		Cursor cursor = db.query("geofences", columns, whereClause, null, null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemInfo geofence = cursorToGeofence(cursor);
			allgfence.add(geofence);
			cursor.moveToNext();
		}

		cursor.close();
		return allgfence;
	}

	/**
	 * Overwrites all editable fields of geofence gfId but leaves _id and device_id as they were;
	 * returns a status string rather than the row count.
	 */
	public String updateGeofence(int gfId, String gfName, int isGeofenceOpen, String gfOpenOnEntry, int gfOpenMiles,
			int isGeofenceClose, String gfCloseOnEntry, int gfCloseMiles, String gfLocation, double gfLatitude, double gfLongitude) {

		int geof_id = -1;
		ContentValues values = new ContentValues();	
		values.put("geofence_name", gfName);
		values.put("is_geofence_open", isGeofenceOpen);

		values.put("geofence_open_upon_entry", gfOpenOnEntry);
		values.put("geofence_open_mile", gfOpenMiles);
		values.put("is_geofence_close", isGeofenceClose);
		values.put("geofence_close_upon_entry", gfCloseOnEntry);
		values.put("geofence_close_mile", gfCloseMiles);

		values.put("geofence_location", gfLocation);
		values.put("geofence_latitude", gfLatitude);
		values.put("geofence_longitude", gfLongitude);

		// update returns the number of changed rows, so an unknown gfId gives 0 and is reported as
		// "Successfully edited".
		geof_id = db.update("geofences", values, "_id = " + gfId, null);

		if (geof_id < 0) {
			return "Update failed";
		} else {
			return "Successfully edited";
		}

	}

	private ItemInfo cursorToGeofence(Cursor cursor) {

		int gfId 			= cursor.getInt(0);
		int deviceId 		= cursor.getInt(1);
		String gfName 	= cursor.getString(2);
		
		// Flags and mile values are read as text and parsed; a null or non-numeric value throws
		// NumberFormatException and aborts the whole list built by getGeofencesByDevice.
		int isGeofenceOpen = Integer.parseInt(cursor.getString(3));

		String gfOpenOnEntry = cursor.getString(4);
		int gfOpenMiles = Integer.parseInt(cursor.getString(5));
		int isGeofenceClose = Integer.parseInt(cursor.getString(6));
		String gfCloseOnEntry = cursor.getString(7);
		int gfCloseMiles = Integer.parseInt(cursor.getString(8));

		String gfLocation = cursor.getString(9);
		
		
	
		ItemInfo itemInfo  = new ItemInfo(deviceId, gfName, isGeofenceOpen, gfOpenOnEntry, gfOpenMiles, isGeofenceClose, 
										gfCloseOnEntry, gfCloseMiles, gfLocation);
	
		// The id is not a constructor argument, so it is set afterwards, along with the
		// coordinates.
		itemInfo.setGeofenceId(gfId);

		itemInfo.setLatitude(cursor.getDouble(10));
		itemInfo.setLongitude(cursor.getDouble(11));


	
		System.out.println(itemInfo.getSummary());
		return itemInfo;
	}
}
