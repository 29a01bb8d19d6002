/*
 * Keeps per-device log fire levels in the logfire table, keyed by device_id, and joins each row
 * with its device row from DeviceDb into a LogFireDevice. open() must come before any call and
 * close() after; the stored context is reused both to open a nested DeviceDb while reading and to
 * show a Toast when that device is missing. DeviceDb.createDevice adds a row here for Log Fire
 * device types.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import device.LogFireDevice;
import device.Device;

public class LogFireDb {

	private SQLiteDatabase db;
	private IglooDbHelper dbHelper;
	
	/**
	 * Kept for cursorToLogFire, which needs it to build its own DeviceDb and to show a Toast.
	 */
	private Context context;
	
	private String[] columns = { 
	"device_id",	
	"flame_level",
	"burner_level",
	"fan_level"
	};

	public LogFireDb(Context mContext) {
		dbHelper = new IglooDbHelper(mContext);
		context = mContext;
	}

	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Only device_id is supplied, so the flame, burner and fan levels take whatever the table
	 * gives missing columns. Returns the row id, or -1 on failure.
	 */
	public long createLogFire(int device_id) {
		
		ContentValues values = new ContentValues();
		values.put("device_id", device_id);
		
		long insertId = db.insert("logfire", null, values);
		
		System.out.println("Device created on row : " + insertId);
		
		return insertId;

	}

	/**
	 * Returns the last logfire row for the device joined with its device row, or null when either
	 * row is missing.
	 */
	public LogFireDevice getLogFire(int device_id) {
		LogFireDevice logfireTemp = null;
		
		Cursor cursor = db.query("logfire", columns, 
				"device_id=" + device_id, 
				null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			logfireTemp = cursorToLogFire(cursor);			
			cursor.moveToNext();
		}

		cursor.close();
		return logfireTemp;

	}
	
	public String updateLogFire(LogFireDevice device) {
		ContentValues values = new ContentValues();
		values.put("device_id", device.getDeviceId());
		values.put("flame_level", device.getFlameLevel());
		values.put("burner_level", device.getBurnerLevel());
		values.put("fan_level", device.getFanLevel());
		
		// Unlike most update methods in this package, zero changed rows counts as failure here, so
		// an unknown device_id returns "Update failed".
		int row = db.update("logfire", values, "device_id = " + device.getDeviceId(), null);
		if (row < 1)
			return "Update failed";
		else
			return "Successfully updated";
	}
	
	private LogFireDevice cursorToLogFire(Cursor cursor) {
		int columnDeviceFK 		= cursor.getInt(0);
		int columnLogfireFlame  = cursor.getInt(1);
		int columnLogfireBurner	= cursor.getInt(2);
		int columnLogfireFan 	= cursor.getInt(3);
	
		// A second DeviceDb is opened on its own helper while this cursor is still in use, and
		// closed before the result is built.
		DeviceDb dbDevice = new DeviceDb(context);
		dbDevice.open();
		Device deviceTemp = dbDevice.getDeviceById(columnDeviceFK);
		dbDevice.close();
		
		if (deviceTemp == null)
			Toast.makeText(context, "No Device Found for Log Fire with ID : " + columnDeviceFK, Toast.LENGTH_SHORT).show();
		else {
			LogFireDevice device = new LogFireDevice(columnDeviceFK, deviceTemp);
			device.setFlameLevel(columnLogfireFlame);
			device.setBurnerLevel(columnLogfireBurner);
			device.setFanLevel(columnLogfireFan);
			return device;
		}
		return null;
	}
}
