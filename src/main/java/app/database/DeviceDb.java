/*
 * Stores and reads device rows in the devices table of the database obtained through
 * IglooDbHelper, converting between Device objects and table columns. Callers construct it, call
 * open() to get the writable database, run any insert, query, update or delete, then call close();
 * every method uses the db field that open() sets. All reads share the columns array and
 * cursorToDevice, whose positional indices must stay aligned with it. Inserting a device whose
 * type contains "Log Fire" also adds a matching logfire row through LogFireDb.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import device.Device;
import weather.WeatherDevice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceDb{
	/**
	 * Set only by open(); every query and write goes through it, so calling any method before
	 * open() dereferences null.
	 */
	private SQLiteDatabase db;
	private IglooDbHelper dbHelper;

	/**
	 * Projection shared by every query here. cursorToDevice reads these by position, so index 0 is
	 * zone_id, 1 is device_id, and so on up to 24 for is_device_channel_5. Reordering or inserting
	 * a name shifts every later index.
	 */
	private String[] columns = { 
	"zone_id",	
	"device_id",
	"device_make",
	"device_name",
	"device_type",
	"device_model",
	"device_state",
	"device_address",
	"device_password",
	"device_last_access",
	"device_channel",
	"device_description",
	"device_dealer", 
	"device_cloud_connectivity",
	"device_battery_level" ,
	"device_channel_1_name", "is_device_channel_1" ,
	"device_channel_2_name", "is_device_channel_2",
	"device_channel_3_name", "is_device_channel_3",
	"device_channel_4_name", "is_device_channel_4",
	"device_channel_5_name", "is_device_channel_5" };
	
	public DeviceDb(Context context) {
		dbHelper = new IglooDbHelper(context);
	}
	
	public void open() {
		db = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		// Closes through the helper; call open() again before using this object further.
		dbHelper.close();
	}
	
	/**
	 * Inserts one device row and returns the new row id, or -1 when the insert fails, in which
	 * case a short Toast is shown. The id argument is not written into the devices row; it is used
	 * only as the device_id of the logfire row created when deviceType contains "Log Fire".
	 */
	public long createDevice(Context mContext, int id, int zoneId, String deviceMake, String deviceName,String deviceType, String deviceModel, String deviceState,
			String deviceAddress, String devicePassword, int numChannel, String description, String dealer,
			String deviceChannelName1, int isDeviceChannelEnabled1, String deviceChannelName2, int isDeviceChannelEnabled2, 
			String deviceChannelName3, int isDeviceChannelEnabled3, String deviceChannelName4, int isDeviceChannelEnabled4, 
			String deviceChannelName5, int isDeviceChannelEnabled5) {
		
		Date nowDate = new Date();
		// Last access is stored as epoch milliseconds; cursorToDevice later parses this column
		// back with Long.valueOf.
		long timestamp = nowDate.getTime();

		ContentValues values = new ContentValues();
		values.put("zone_id", zoneId);
		values.put("device_make", deviceMake);
		values.put("device_name", deviceName);
		values.put("device_type", deviceType);
		values.put("device_model", deviceModel);
		values.put("device_state", deviceState);
		values.put("device_address", deviceAddress);
		values.put("device_password", devicePassword);
		values.put("device_last_access", timestamp);
		values.put("device_channel", numChannel);
		values.put("device_description", description);
		values.put("device_dealer", dealer);
		
		values.put("device_channel_1_name", deviceChannelName1);
		values.put("is_device_channel_1", isDeviceChannelEnabled1);
		
		values.put("device_channel_2_name", deviceChannelName2);
		values.put("is_device_channel_2", isDeviceChannelEnabled2);
		values.put("device_channel_3_name", deviceChannelName3);
		values.put("is_device_channel_3", isDeviceChannelEnabled3);
		values.put("device_channel_4_name", deviceChannelName4);
		values.put("is_device_channel_4", isDeviceChannelEnabled4);
		values.put("device_channel_5_name", deviceChannelName5);
		values.put("is_device_channel_5", isDeviceChannelEnabled5);
		
		// New devices start with cloud connectivity "Off" and a battery level of 100; updateDevice
		// is the method here that later overwrites both.
		values.put("device_cloud_connectivity", "Off");
		values.put("device_battery_level", 100);

		long insertId = db.insert("devices", null, values);
		
		// The password is kept out of the printed row
		ContentValues loggedValues = new ContentValues(values);
		loggedValues.remove("device_password");
		System.out.println("SSS row = " +loggedValues.toString());
    	System.out.println("Device created on row : " + insertId);
    	// SQLiteDatabase.insert returns -1 on failure instead of throwing, so this check is the
    	// only failure signal.
    	if (insertId > -1) { // If DB insert successful, add to LogFire DB if needed
    		// indexOf > -1 is a case-sensitive substring test: a type such as "Log Fire 2"
    		// matches, while "log fire" does not.
    		if (deviceType.indexOf("Log Fire") > -1) {
				// A separate LogFireDb with its own helper is opened and closed around the single
				// insert.
				LogFireDb logFireDb = new LogFireDb(mContext);
				logFireDb.open();
				logFireDb.createLogFire(id);
				logFireDb.close();
			}
    	} else {
    		Toast.makeText(mContext, "Inserting Device DB failed", Toast.LENGTH_SHORT).show();
    	}
		
		return insertId;

	}

	/**
	 * Returns the Hub row of the zone, or null when the zone has none. With several Hub rows the
	 * loop keeps overwriting device, so the last row the cursor returns wins. The result is the
	 * plain Device from cursorToDevice and is not passed through Device.createDevice.
	 */
	public Device getHubByZone(int id) {
		Device device = null;
		
		// The zone id is concatenated into the selection; being an int it can only add a number.
		// SQLite treats == the same as =.
		Cursor cursor = db.query("devices", columns, 
				"zone_id=" + id + " and device_type == 'Hub'",
				null, null, null, null);
	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			device = cursorToDevice(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return device;
	}

	public void deleteHubByZone(int id) {
		// Removes every Hub row of the zone, not just one.
		db.delete("devices", 
				"zone_id=" + id + " and device_type == 'Hub'",
				null);
	}


	/**
	 * Lists all non-Hub devices of a zone. Each row is read into a Device, then handed to
	 * Device.createDevice, and the object that call returns is what goes into the list. An empty
	 * zone gives an empty list, never null.
	 */
	public List<Device> getAllDevices(int zone_id) {
		List<Device> alldevices = new ArrayList<Device>();
		
		Cursor cursor = db.query("devices", columns, 
				"zone_id=" + zone_id + " and device_type != 'Hub'",
				null, null, null, null);
		
		System.out.println("Search all devices : " + zone_id);
	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Device deviceTemp = cursorToDevice(cursor);
			Device device = Device.createDevice(deviceTemp);
			
			System.out.println("Device Found : " + deviceTemp.getName());			
			alldevices.add(device);
			cursor.moveToNext();
		}

		cursor.close();
		return alldevices;

	}

	// Same as getAllDevices, but weather devices are left out
	public List<Device> getDevicesExcludingWeather(int zone_id) {
		List<Device> alldevices = new ArrayList<Device>();
		
		Cursor cursor = db.query("devices", columns, 
				"zone_id=" + zone_id + " and device_type != 'Hub'",
				null, null, null, null);
		System.out.println("Search all devices : " + zone_id);
	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Device deviceTemp = cursorToDevice(cursor);//try to get data via the cursor
			Device device = Device.createDevice(deviceTemp);
			System.out.println("Device Found : " + deviceTemp.getName());			
			// The filter runs after Device.createDevice, so it tests the object createDevice
			// returns; dropped rows are still read and logged.
			if (!(device instanceof WeatherDevice))
				alldevices.add(device);
			
			cursor.moveToNext();
		}

		cursor.close();
		return alldevices;

	}

	public void deleteDevice(Device device) {
		// Only the device_id of the given Device selects the row; an id with no row deletes
		// nothing.
		int id = device.getDeviceId();
		System.out.println("Device deleted with id: " + id);
		db.delete("devices", "device_id = " + id, null);
		Log.d("mira",String.valueOf("devices,device_id = " + id));
	}

	public void deleteDeviceByName(String devName) {
		System.out.println("Device deleted by name: " + devName);
		// Only names whose text before the first '-' is exactly "HUB" are deleted: "HUB-12" splits
		// to "HUB" and is removed, "Fire-3" splits to "Fire" and is left. A name with no '-' is
		// its own first part, so only "HUB" itself passes. The name is bound as a selection
		// argument, so quotes in it need no escaping.
		String deviceMake = devName.split("-")[0];
		if(deviceMake.equals("HUB") )
		{	db.delete("devices", "device_name = ?", new String[] { devName });
		Log.d("mira",String.valueOf("devices,device_name = " + devName));}	
	}

	/**
	 * Looks up by device_id and returns the last matching row, or null; LogFireDb uses this to
	 * load the base device of a log fire.
	 */
	public Device getDeviceById(int devID) {
		Device device = null;
		
		Cursor cursor = db.query("devices", columns, 
				"device_id=" + devID, null, null, null, null);
	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			device = cursorToDevice(cursor);			
			cursor.moveToNext();
		}

		cursor.close();
		return device;
	}
	
	public Device getDeviceByName(String devName) {
		Device device = null;
		// Same "HUB" prefix guard as deleteDeviceByName: any other name returns null without
		// querying.
		String deviceMake = devName.split("-")[0];
		if(deviceMake.equals("HUB") )
		{		
		Cursor cursor = db.query("devices", columns, 
				"device_name=?", new String[] { devName }, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			device = cursorToDevice(cursor);			
			cursor.moveToNext();
		}

		cursor.close();
		}
		return device;
	}
	//Updates the name and enabled flag of one channel of a Device
	public void updateDeviceChannel(int id, int status, String channelName, String whichChannel) {
		// whichChannel picks the column pair: "switchBtnChannel1" to "switchBtnChannel5" map to
		// channels 1 to 5. Any other string leaves values empty, and SQLiteDatabase.update rejects
		// empty values with an IllegalArgumentException.
		ContentValues values = new ContentValues();
		
		if ("switchBtnChannel1".equals(whichChannel)) {
			values.put("device_channel_1_name", channelName);
			values.put("is_device_channel_1", status);
		}

		if ("switchBtnChannel2".equals(whichChannel)) {
			values.put("device_channel_2_name", channelName);
			values.put("is_device_channel_2", status);
		}

		if ("switchBtnChannel3".equals(whichChannel)) {
			values.put("device_channel_3_name", channelName);
			values.put("is_device_channel_3", status);
		}
		
		if ("switchBtnChannel4".equals(whichChannel)) {
			values.put("device_channel_4_name", channelName);
			values.put("is_device_channel_4", status);
		}
		
		if ("switchBtnChannel5".equals(whichChannel)) {
			values.put("device_channel_5_name", channelName);
			values.put("is_device_channel_5", status);
		}
		
		// update returns how many rows changed, so an unknown id yields 0 and still reaches the
		// success log.
		int row = db.update("devices", values, "device_id = " + id, null);
		if (row < 0)
			Log.d("DeviceDB", "updateDeviceChannel failed: " + row);
		else
			Log.d("DeviceDB", "updateDeviceChannel Successfully updated channel");
	}

	//update Device description by id
	public int updateDeviceDescription(int id, String description) {
		ContentValues values = new ContentValues();
		values.put("device_description", description);

		// Returns the count of updated rows, 0 when no device has that id.
		return db.update("devices", values, "device_id = " + id, null);
	}
	
	//Update value by column name with value by device_id
	public int updateDeviceColumn(int id, String columnValue, String columnType) {
		ContentValues values = new ContentValues();
		// columnType is used as the column name exactly as given and the value is always stored as
		// a String; an unknown column name makes SQLite raise an exception from update.
		values.put(columnType, columnValue);
		return db.update("devices", values, "device_id = " + id, null);
	}

	//update DeviceState by id and state
	public void updateDeviceState(int id, String state) {
		ContentValues values = new ContentValues();
		values.put("device_state", state);
		
		int row = db.update("devices", values, "device_id = " + id, null);
		if (row < 0)
			Log.d("DeviceDB", "updateDeviceChannel failed: " + row);
		else
			Log.d("DeviceDB", "updateDeviceChannel Successfully updated channel");
	}
	
	//update DEvice Info 
	public void updateDevice(Device device) {
		// Writes the Device's fields back by device_id. zone_id, device_last_access and the five
		// channel name and flag pairs are not touched; updateDeviceChannel and updateDeviceWeather
		// are the methods that change those.
		ContentValues values = new ContentValues();
		values.put("device_make", device.getDeviceMake());
		values.put("device_name", device.getName());
		values.put("device_type", device.getType());
		values.put("device_model", device.getModel());
		values.put("device_state", device.getState());
		values.put("device_address", device.getDeviceAddress());
		values.put("device_password", device.getPassword());
		values.put("device_channel", device.getChannel());
		values.put("device_description", device.getDescription());
		values.put("device_dealer", device.getDealer());
		values.put("device_cloud_connectivity", device.getCloudStatus());
		values.put("device_battery_level" ,device.getBatteryLevel());
		

		int row = db.update("devices", values, "device_id = " + device.getDeviceId(), null);
		if (row < 0)
			Log.d("DeviceDB", "updateDevice failed: " + row);
		else
			Log.d("DeviceDB", "updateDevice Successfully");
	}

	/**
	 * Writes the subset of fields a weather device refreshes, including device_last_access, which
	 * updateDevice leaves alone.
	 */
	public void updateDeviceWeather(Device device) {
		ContentValues values = new ContentValues();
		values.put("device_state", device.getState());
		values.put("device_channel", device.getChannel());
		// The timestamp is written as text via string concatenation; cursorToDevice reads it with
		// getString and Long.valueOf, so it must stay a plain decimal number.
		values.put("device_last_access", device.getLastAccessed()+"");
		values.put("device_description", device.getDescription());
		values.put("device_password", device.getPassword());
		values.put("device_name", device.getName());
		int row = db.update("devices", values, "device_id = " + device.getDeviceId(), null);
		if (row < 0)
			Log.d("DeviceDB", "updateDeviceWeather failed: " + row);
		else
			Log.d("DeviceDB", "updateDeviceWeather Successfully updated channel");
	}
	
	/**
	 * Builds a Device from the current cursor row by position, relying on the order of the columns
	 * array; the caller must have the cursor on a row.
	 */
	private Device cursorToDevice(Cursor cursor) {
		int zoneId = cursor.getInt(0);
		int id = cursor.getInt(1);
		String make =   cursor.getString(2);
		String name = cursor.getString(3);
		String type = cursor.getString(4);
		String model = cursor.getString(5);
		String state = cursor.getString(6);
		String address = cursor.getString(7);
		String password = cursor.getString(8);
		String lastAccess = cursor.getString(9);
		int number = cursor.getInt(10);
		String desc = cursor.getString(11);
		String dealer = cursor.getString(12);
		String connect = cursor.getString(13);
		int battery = cursor.getInt(14);
		
		String cname1 = cursor.getString(15);
		int cval1 = cursor.getInt(16);	
			
		String cname2 = cursor.getString(17);
		int cval2 = cursor.getInt(18);
		
		String cname3 = cursor.getString(19);
		int cval3 = cursor.getInt(20);
		
		String cname4 = cursor.getString(21);
		int cval4 = cursor.getInt(22);
		
		String cname5 = cursor.getString(23);
		int cval5 = cursor.getInt(24);		
		
		Device dev = new Device(make, name, type, model);
		dev.setDeviceMake(make);
		dev.setZoneId(zoneId);
		dev.setDeviceId(id);
		dev.setState(state);
		dev.setDeviceAddress(address);
		dev.setPassword(password);
		// Long.valueOf throws NumberFormatException if the stored last access is null or not a
		// whole number.
		dev.setLastAccessed(Long.valueOf(lastAccess));
		dev.setChannel(number);
		dev.setDescription(desc);
		dev.setDealer(dealer);
		dev.setCloudStatus(connect);
		dev.setBatteryLevel(battery);
		
		// Channel columns map with an offset: channel N's name goes to setChannel(N-1)Name,
		// channel 1's flag goes to setSignalStrength, and the flag of channel N from 2 to 5 goes
		// to setChannel(N-2)Type.
		dev.setChannel0Name(cname1);
		dev.setSignalStrength(cval1);
		
		dev.setChannel1Name(cname2);
		dev.setChannel0Type(cval2);
		
		dev.setChannel2Name(cname3);
		dev.setChannel1Type(cval3);
		
		dev.setChannel3Name(cname4);
		dev.setChannel2Type(cval4);
		
		dev.setChannel4Name(cname5);
		dev.setChannel3Type(cval5);
		
		return dev;
	}

}
