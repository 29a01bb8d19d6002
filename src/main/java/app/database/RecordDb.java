/*
 * Reads and writes the zone and device counters held in the records table. Like the other table
 * wrappers it must be opened before use and closed afterwards. Each getter scans all rows and
 * keeps the value of the last one, and each update writes to every row.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RecordDb {

	private SQLiteDatabase database;
	private IglooDbHelper dbHelper;
	
	private String[] allColumns = { "num_zone","num_device" };
	
	public RecordDb(Context context) {
		dbHelper = new IglooDbHelper(context);
	}
	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * getDeviceRecord, getNumDevice and getDeviceCount run the same query and read index 1,
	 * num_device; each returns -1 when the table has no rows.
	 */
	public int getDeviceRecord() {
		
		Cursor cursor = database.query("records", allColumns, 
				null,
				null, null, null, null);

		int val = -1;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			val = cursor.getInt(1);
			cursor.moveToNext();
		}

		cursor.close();
		return val;
	}

	public int getNumDevice() {
		
		Cursor cursor = database.query("records", allColumns, 
				null,
				null, null, null, null);
		int val = -1;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			val = cursor.getInt(1);
			cursor.moveToNext();
		}

		cursor.close();
		return val;
	}

	public int getDeviceCount() {
		
		Cursor cursor = database.query("records", allColumns, 
				null,
				null, null, null, null);
		int val = -1;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			val = cursor.getInt(1);
			cursor.moveToNext();
		}

		cursor.close();
		return val;
	}

	public String updateNumDevice(int devicerecord) {
		
		int numDeviceRows = -1;
		ContentValues values = new ContentValues();
		values.put("num_device", devicerecord);
		// A null where clause updates every row of records, so all rows get the same num_device.
		numDeviceRows = database.update("records", values, null, null);
		if (numDeviceRows < 0)
			return "Update failed";
		else
			return "Successfully edited";
	}

	public String updateNumZone(int zonerecord) {
		
		
		int numZoneRows = -1;
		ContentValues values = new ContentValues();
		values.put("num_zone", zonerecord);
		// Same whole-table update as updateNumDevice, for num_zone; an empty table changes nothing
		// yet still reports success.
		numZoneRows = database.update("records", values, null, null);
		if (numZoneRows < 0)
			return "Update failed";
		else
			return "Successfully edited";
	}

}
