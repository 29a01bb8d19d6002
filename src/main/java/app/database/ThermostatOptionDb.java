/*
 * Keeps thermostat_option rows and converts them to and from ThermostatOption objects. The
 * constructor only builds the helper. open must run before getByName, insert or update, since
 * these use the database field that open sets, and close releases the helper. Lookups, duplicate
 * checks and updates all match on thermostat_name, which is filled from the option's getModel
 * value. thermostat_id is the SQLite key handed back by insert.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.thermostat.ThermostatOption;

public class ThermostatOptionDb {
    //  database columns
    public static final String[] columns = new String[]{
            "thermostat_id",
            "thermostat_name",
            "thermostat_mode",
            "thermostat_fan",
            "thermostat_last_temp",
            "thermostat_set_temp_heat",
            "thermostat_set_temp_cool",
            "thermostat_unit",
            "thermostat_set_temp_manual",
            "thermostat_fav_mode",
            "thermostat_custom_mode_set"};
    private IglooDbHelper dbHelper;
    private SQLiteDatabase database;

    public ThermostatOptionDb(Context context) {
        dbHelper = new IglooDbHelper(context);
    }

    /**
     * Column 9, thermostat_fav_mode, becomes the display name, and column 10,
     * thermostat_custom_mode_set, becomes the config string. These are the same two values that
     * update writes from getDisplayName and serializeConfig.
     */
    private ThermostatOption fromCursor(Cursor cursor) {
        long id = cursor.getInt(0);
        String name = cursor.getString(1);
        int tempMode = cursor.getInt(2);
        int fanMode = cursor.getInt(3);
        float lastTemp = cursor.getFloat(4);
        float tempSetHeat = cursor.getFloat(5);
        float tempSetCool = cursor.getFloat(6);
        int unit = cursor.getInt(7);
        float manualTemp = cursor.getFloat(8);
        String displayName = cursor.getString(9);
        String configString = cursor.getString(10);
        return new ThermostatOption(id, name, tempMode, fanMode, lastTemp, tempSetHeat, tempSetCool, unit, manualTemp, displayName, configString);
    }

    public void close() {
        dbHelper.close();

    }

    /**
     * Returns the first row whose name matches, or null when the query gives no cursor or no rows.
     * Each path that receives a cursor closes it before returning.
     */
    public ThermostatOption getByName(String name) {
        Cursor cursor = database.query("thermostat_option", columns,
                "thermostat_name = ?", new String[]{name}, null, null, null);
        if (cursor == null) {
            Log.e("ThermostatDB", "getThermostatOptionBasedOnName: cursor is null");
            return null;
        }

        if (cursor.getCount() == 0) { // no record exist of the same name
            Log.e("ThermostatDB", "getThermostatOptionBasedOnName: cursor is empty");
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        ThermostatOption result = fromCursor(cursor);
        cursor.close();
        return result;
    }

    /**
     * @return if Insert failed, return -1
     * if duplicated record exists, return the primary key
     * if insert succeed, return the primary key of the new record.
     */
    public long insert(Context context, ThermostatOption option) {
        long insertId;
        ContentValues values = new ContentValues();
        values.put("thermostat_name", option.getModel());
        values.put("thermostat_mode", option.getTempMode());
        values.put("thermostat_fan", option.getFanMode());
        values.put("thermostat_last_temp", option.getCurrentTemp());
        values.put("thermostat_set_temp_heat", option.getHeatSetpoint());
        values.put("thermostat_set_temp_cool", option.getCoolSetpoint());
        values.put("thermostat_unit", option.getUnit());
        values.put("thermostat_set_temp_manual", option.getSetTemp());
        // A new row starts with an empty fav_mode and an empty custom_mode_set; only update writes
        // the display name and serialized config into them.
        values.put("thermostat_fav_mode", "");
        values.put("thermostat_custom_mode_set", "");


        // check if there is the same thermostat that already exists in dataBase
        Cursor cursor = database.query("thermostat_option", columns,
                "thermostat_name = ?", new String[]{option.getModel()}, null, null, null);
        // If a row with this name exists, its thermostat_id is returned without inserting, and the
        // values built above are discarded. For example, inserting a model already stored under id
        // 4 returns 4.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Log.e("ThermostatDB", "insertThermostatOption: found a record already exist, do not insert ");
                long result = cursor.getInt(0);

                cursor.close();
                return result;
            } else {
                try {
                    // insertOrThrow raises SQLException instead of returning -1. The catch maps
                    // any constraint failure back to -1, the failure result documented above.
                    insertId = database.insertOrThrow(
                            "thermostat_option", null, values);
                } catch (SQLException e) {
                    e.getMessage();
                    Log.e("ThermostatDB", "createThermostatOption: " + e.getMessage());
                    insertId = -1;
                }
                if (insertId <= -1) {
                    //Insert failed
                    Log.e("ThermostatDB", "createThermostatOption: insertation failed ");
                }
            }
            cursor.close();
            return insertId;
        } else {
            Log.e("ThermostatDB", "insertThermostatOption: error with database.");
        }
        return -1;
    }

    public void open() {
        // getWritableDatabase creates or upgrades the file through IglooDbHelper when needed and
        // then calls its onOpen, which turns on foreign keys for this connection.
        database = dbHelper.getWritableDatabase();

    }

    /**
     * Writes every column, including the display name and serialized config, to all rows whose
     * thermostat_name equals getModel. The name column is rewritten with that same value.
     */
    public void update(ThermostatOption option) {

        ContentValues values = new ContentValues();
        values.put("thermostat_name", option.getModel());
        values.put("thermostat_mode", option.getTempMode());
        values.put("thermostat_fan", option.getFanMode());
        values.put("thermostat_last_temp", option.getCurrentTemp());
        values.put("thermostat_set_temp_heat", option.getHeatSetpoint());
        values.put("thermostat_set_temp_cool", option.getCoolSetpoint());
        values.put("thermostat_unit", option.getUnit());
        values.put("thermostat_set_temp_manual", option.getSetTemp());
        values.put("thermostat_fav_mode", option.getDisplayName());
        values.put("thermostat_custom_mode_set", option.serializeConfig());
        int count = database.update("thermostat_option", values, "thermostat_name = ?", new String[]{option.getModel()});
        Log.e("ThermostatDB", "updateThermostatOption: update values: " + values.toString());
        // update returns the number of rows changed, and only a negative count takes the failure
        // log. A count of 0, when no row has that name, is logged by the second branch.
        if (count < 0) {
            Log.d("ThermostatDB", "updateThermostatOption failed: " + count);
        } else {
            Log.d("ThermostatDB", "updateThermostatOption Successfully");
        }
    }


}
