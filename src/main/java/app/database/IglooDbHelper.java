/*
 * Creates and migrates the SQLite schema for the zones, devices, geofences, logfire, records,
 * schedule and thermostat_option tables. A new database runs onUpgrade from version 3, so creation
 * and every upgrade share one chain of switch cases that fall through to the last case. Each
 * writable connection turns on foreign keys in onOpen so that the ON DELETE CASCADE links between
 * zones, devices, geofences and logfire take effect. ThermostatOptionDb and ZoneDb each build
 * their own instance of this helper.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IglooDbHelper extends SQLiteOpenHelper {
    public IglooDbHelper(Context context) {
        // SQLiteOpenHelper compares 11 with the version stored in the file and passes the stored
        // one to onUpgrade as oldVersion. Raising this number therefore needs a matching new case
        // after 11.
        super(context, "igloo.db", null, 11);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Starting at case 3 builds the version-3 tables and then falls through cases 4 to 11. A
        // new database so ends with the same columns as an upgraded one. The 11 passed here is
        // only logged.
        onUpgrade(db, 3, 11);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(IglooDbHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Only oldVersion chooses the entry case, and newVersion is just logged. No case before 11
        // ends with break, so each case also runs every later one. For example, upgrading from 8
        // runs cases 8, 9 and 10. This adds thermostat_set_temp_manual, the two thermostat text
        // columns and the two schedule operation columns. An oldVersion outside 1 to 11 reaches
        // default and changes nothing.
        switch (oldVersion) {
            // Versions 1 and 2 have no steps of their own; they only log and then reach case 3 by
            // fall-through.
            case 1:
                Log.d("iGlooDBHelper", "onUpgrade step into case 1");
            case 2:
                Log.d("iGlooDBHelper", "onUpgrade step into case 2");

            case 3:
                Log.d("iGlooDBHelper", "onUpgrade step into case 3");
                // Case 3 drops the five tables it recreates below, which removes all of their
                // rows. The schedule and thermostat_option tables are not dropped here.
                db.execSQL("DROP TABLE IF EXISTS zones");
                Log.d("iGlooDBHelper", "onUpgrade : delete Device");
                db.execSQL("DROP TABLE IF EXISTS devices");
                Log.d("iGlooDBHelper", "onUpgrade : delete Record");
                db.execSQL("DROP TABLE IF EXISTS geofences");
                Log.d("iGlooDBHelper", "onUpgrade : delete Record");
                db.execSQL("DROP TABLE IF EXISTS records");
                Log.d("iGlooDBHelper", "onUpgrade : delete Logfire");
                db.execSQL("DROP TABLE IF EXISTS logfire");
                // records is seeded with a single row whose num_zone and num_device both start at
                // 0. The table has no key column.
                db.execSQL("create table if not exists records" +
                        "(num_zone integer default 0, " +
                        "num_device integer default 0);");
                db.execSQL("insert into records(num_zone,num_device) values (0,0);");
                System.out.println("Creating Record Database");
                // zones is created before devices, and devices before geofences and logfire,
                // matching the parent tables their foreign keys reference. With foreign keys on,
                // deleting a zone row cascades to its devices and from them to their geofences and
                // logfire rows.
                db.execSQL("create table zones" +
                        "(_id integer primary key autoincrement, " +
                        "zone_name text not null, " +
                        "zone_location text not null, " +
                        "zone_latitude REAL DEFAULT 0, " +
                        "zone_longitude REAL DEFAULT 0" +
                        ");");
                System.out.println("Creating Zone Database");
                // device_id is the key that geofences and logfire reference. The table holds five
                // fixed pairs of a channel name and an integer flag column.
                db.execSQL("create table devices " +
                        "(zone_id integer, " +
                        "device_id integer primary key autoincrement, " +
                        "device_make text not null," +
                        "device_name text not null, " +
                        "device_type text not null, " +
                        "device_model text not null, " +
                        "device_state text not null, " +
                        "device_address text not null, " +
                        "device_password text, " +
                        "device_last_access integer default 0, " +
                        "device_channel integer default 0, " +
                        "device_description text, " +
                        "device_dealer text not null," +
                        "device_channel_1_name text, " +
                        "is_device_channel_1 integer default 0, " +
                        "device_channel_2_name text, " +
                        "is_device_channel_2 integer default 0, " +
                        "device_channel_3_name text, " +
                        "is_device_channel_3 integer default 0, " +
                        "device_channel_4_name text, " +
                        "is_device_channel_4 integer default 0, " +
                        "device_channel_5_name text, " +
                        "is_device_channel_5 integer default 0, " +
                        "FOREIGN KEY (zone_id) REFERENCES zones (_id) ON DELETE CASCADE" +
                        ");");
                System.out.println("Creating Device Database");
                db.execSQL("create table geofences " +
                        "(device_id integer, " +
                        "_id integer primary key autoincrement, " +
                        "geofence_name text not null, " +
                        "is_geofence_open integer default 0, " +
                        "geofence_open_upon_entry integer default 0, " +
                        "geofence_open_mile integer default 0, " +
                        "is_geofence_close integer default 0, " +
                        "geofence_close_upon_entry integer default 0, " +
                        "geofence_close_mile integer default 0, " +
                        "geofence_location text not null, " +
                        "geofence_latitude REAL DEFAULT 0, " +
                        "geofence_longitude REAL DEFAULT 0, " +
                        "FOREIGN KEY (device_id) REFERENCES devices (device_id) ON DELETE CASCADE" +
                        ");");
                System.out.println("Creating GEOFENCE Database");
                db.execSQL("create table if not exists logfire" +
                        " (device_id integer default 0, " +
                        "burner_level integer default 20, " +
                        "flame_level integer default 1," +
                        "fan_level integer default 0," +
                        "FOREIGN KEY (device_id) REFERENCES devices (device_id) ON DELETE CASCADE" +
                        ");");
                System.out.println("Creating Logfire Database");
            case 4:
                Log.d("iGlooDBHelper", "onUpgrade step into case 4");
                // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given.
                // Existing device rows therefore get 'Off' in the new column.
                db.execSQL("ALTER TABLE devices ADD COLUMN device_cloud_connectivity TEXT NOT NULL DEFAULT 'Off';");
            case 5:
                Log.d("iGlooDBHelper", "onUpgrade step into case 5");
                db.execSQL("ALTER TABLE devices ADD COLUMN device_battery_level integer default 100;");
            case 6:
                Log.d("iGlooDBHelper", "onUpgrade: step into case 6, creating Schedule table");
                Log.d("iGlooDBHelper", "onUpgrade: create table if not exists schedule (schedule_id integer primary key autoincrement, schedule_device_name text not null, " +
                        "schedule_device_channel integer default 0, schedule_hour integer default 1, schedule_minute integer default 1, " +
                        "schedule_onoff_state integer default 0, schedule_option_bits integer default 0, schedule_operation text not null );");
                // schedule and thermostat_option are created with "if not exists" because case 3
                // never drops them. The statement is skipped wherever the table is already there.
                db.execSQL("create table if not exists schedule (schedule_id integer primary key autoincrement, schedule_device_name text not null, " +
                        "schedule_device_channel integer default 0, schedule_hour integer default 1, schedule_minute integer default 1, " +
                        "schedule_onoff_state integer default 0, schedule_option_bits integer default 0, schedule_operation text not null );");
            case 7:
                Log.d("iGlooDBHelper", "onUpgrade: step into case 7, creating ThermostatOption table");
                Log.d("iGlooDBHelper", "onUpgrade: create table if not exists thermostat_option(thermostat_id integer primary key autoincrement, " +
                        "thermostat_name text not null," +
                        " thermostat_mode integer default 0, " +
                        "thermostat_fan integer default 0, " +
                        "thermostat_last_temp real default 0," +
                        " thermostat_set_temp_heat real default 0, " +
                        "thermostat_set_temp_cool real default 0, " +
                        "thermostat_unit integer default 0);");
                db.execSQL("create table if not exists thermostat_option(thermostat_id integer primary key autoincrement, " +
                        "thermostat_name text not null," +
                        " thermostat_mode integer default 0, " +
                        "thermostat_fan integer default 0, " +
                        "thermostat_last_temp real default 0," +
                        " thermostat_set_temp_heat real default 0, " +
                        "thermostat_set_temp_cool real default 0, " +
                        "thermostat_unit integer default 0);");
            case 8:
                Log.d("iGlooDBHelper", "onUpgrade: step into case 8, alternating the ThermostatOption table, add a new column for the manual temperature.");
                db.execSQL("ALTER TABLE thermostat_option ADD COLUMN thermostat_set_temp_manual REAL DEFAULT 0;");

            case 9:
                Log.d("iGlooDBHelper", "onUpgrade: step into case 9, inserting the configuration mode and mode description columns to the Thermostat option table.");
                // Both NOT NULL text columns default to an empty string so existing thermostat
                // rows satisfy the constraint. ThermostatOptionDb.update later fills them with the
                // display name and the serialized config.
                db.execSQL("ALTER TABLE thermostat_option ADD COLUMN thermostat_fav_mode TEXT NOT NULL DEFAULT '' ;");
                db.execSQL("ALTER TABLE thermostat_option ADD COLUMN thermostat_custom_mode_set TEXT NOT NULL DEFAULT '' ;");

            case 10:
                Log.d("iGlooDBHelper", "onUpgrade: step into case 10, inserting a column to the schedule table." +
                        "I did not predict that there will be a need for extra options." +
                        "Or I should put this option as json at the very first, but the format is fixed and I do not want to break it.");
                // Both new operation columns default to an empty string, so schedule rows written
                // before this step read back with both extra operations empty.
                db.execSQL("ALTER TABLE schedule ADD COLUMN schedule_operation_2 TEXT NOT NULL DEFAULT '' ;");
                db.execSQL("ALTER TABLE schedule ADD COLUMN schedule_operation_3 TEXT NOT NULL DEFAULT '' ;");
            // Case 11 is the current version and has no steps; its break ends the fall-through
            // chain.
            case 11:
                Log.d("iGlooDBHelper", "onUpgrade: step into case 11, ");
                break;
            default:
                break;
        }
    }

}
