/*
 * Stores timed on/off schedules for a device channel in the schedule table and turns rows back
 * into DeviceSchedule objects. Callers open() first and close() afterwards, and all methods share
 * the db field. Schedules are looked up by device name plus channel number, and cursorToSchedule
 * reads columns by their position in the columns array.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.albeto.Schedule.DeviceSchedule;

import java.util.ArrayList;

public class ScheduleDb {
	private SQLiteDatabase db;
	private IglooDbHelper dbHelper;
	
	private String[] columns = {
		"schedule_id",
		"schedule_device_name",
		"schedule_device_channel",
		"schedule_hour",
		"schedule_minute",
		"schedule_onoff_state",
		"schedule_option_bits",
		"schedule_operation",
		"schedule_operation_2",
		"schedule_operation_3"};
	
	public ScheduleDb(Context context) {
		dbHelper = new IglooDbHelper(context);
	}

	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when the insert throws; insertOrThrow lets the SQLException
	 * message be logged before falling back to -1.
	 */
	public long createSchedule(Context context, String deviceName, int deviceChannel, int hour, int min, boolean onOffState, int optionBits,
			String scheduleOperation, String scheduleOperation2, String scheduleOperation3) {
		long insertId = -1;
		
		// Insert into DB
		ContentValues values = new ContentValues();
		values.put("schedule_device_name", deviceName);
		values.put("schedule_device_channel", deviceChannel);
		values.put("schedule_hour", hour);
		values.put("schedule_minute", min);
		// The boolean is stored as 1 or 0, and cursorToSchedule treats only 1 as true.
		values.put("schedule_onoff_state", onOffState ? 1 : 0);
		values.put("schedule_option_bits", optionBits);
		values.put("schedule_operation", scheduleOperation);
		values.put("schedule_operation_2", scheduleOperation2);
		values.put("schedule_operation_3", scheduleOperation3);

		Log.d("ScheduleDB", "createSchedule: values: "+ values.toString());
		try {
			insertId = db.insertOrThrow("schedule", null, values);
		}  catch (SQLException e) {
			e.getMessage();
			Log.e("ScheduleDB", "createSchedule: "+ e.getMessage());
		} 
		if (insertId <= -1)
			Log.e("ScheduleDB", "createSchedule: insertation failed ");

		return insertId;
	}
	
	public DeviceSchedule cursorToSchedule(Cursor cursor) {
		// Indices follow the columns array: 0 is schedule_id, up to 9 for schedule_operation_3.
		long scheduleId =  cursor.getInt(0);
		String deviceName =   cursor.getString(1);
		
		int deviceChannel = cursor.getInt(2);
		
		int hour = cursor.getInt(3);
		int min = cursor.getInt(4);
			
		boolean onOff = cursor.getInt(5)==1 ? true : false;
		int optionBits = cursor.getInt(6);
		String operation = cursor.getString(7);
		String operation2 = cursor.getString(8);
		String operation3 = cursor.getString(9);
		
		return new DeviceSchedule(scheduleId, deviceName, deviceChannel, hour, min, onOff, optionBits, operation, operation2, operation3);

	}

	public void deleteSchedule(long id) {
		Log.d("ScheduleDB", "deleteSchedule: id: " +id);
		db.delete("schedule", "schedule_id=" + id, null);
	}
	
	public ArrayList<DeviceSchedule> getSchedulesByDeviceChannel(String scheduleDeviceName, int channel) {

		// Name and channel are bound as arguments, the channel as its decimal text; a pair with no
		// rows yields an empty list.
		final Cursor cursor = db.query("schedule", columns, 
				"schedule_device_name = ? AND " + 
				"schedule_device_channel = ?",
				new String[]{scheduleDeviceName, channel+""},null, null, null);
	
		
		ArrayList<DeviceSchedule> allschedule = new ArrayList<DeviceSchedule>();
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			allschedule.add(cursorToSchedule(cursor));
			cursor.moveToNext();
		}

		cursor.close();
		return allschedule;
	}
	
	public void updateSchedule(DeviceSchedule schedule) {
		
		// Only the name, time, on/off state, option bits and first operation are rewritten; the
		// channel, schedule_operation_2 and schedule_operation_3 keep their stored values.
		ContentValues values = new ContentValues();
		values.put("schedule_device_name", schedule.getDeviceName());
		values.put("schedule_hour", schedule.getHour());
		values.put("schedule_minute", schedule.getMinute());
		values.put("schedule_onoff_state", schedule.isEnabled()? 1: 0);
		values.put("schedule_option_bits", schedule.getOptionBits());
		values.put("schedule_operation", schedule.getOperation());

		
		// The row is chosen by schedule.getId(); an id matching nothing changes no row and still
		// logs success.
		int row = db.update("schedule", values, "schedule_id = " + schedule.getId(), null);
		if (row < 0)
			Log.d("ScheduleDB", "updateSCHEDULE failed: " + row);
		else
			Log.d("ScheduleDB", "updateSCHEDULE Successfully");
	}
}
