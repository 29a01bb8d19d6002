/*
 * Holds a device id, a geofence name and location string, and two groups of settings (open and
 * close), each made of an int enabled value, a trigger string and a mile count. The constructor
 * fixes those nine fields, while geofenceId, latitude and longitude are filled in later through
 * setters, and deviceId can also be reset. As a Serializable class, instances can be written with
 * Java object serialization and read back with every field.
 */
package app.ui.attrs;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and bytes written before such a change then fail to deserialize.
 */
public class ItemInfo implements Serializable {

    private String openTrigger;
    private String geofenceName;
    private String closeTrigger;
    private String location;
    private int deviceId;
    private int openEnabled;
    private int openMiles;
    private int closeEnabled;
    private int closeMiles;

    /**
     * Stays -1 until setGeofenceId runs. Latitude and longitude stay 0.0 until their setters run.
     */
    private int geofenceId = -1;
    private double latitude;
    private double longitude;


    /**
     * Swapping geofenceName with openTrigger, or closeTrigger with location, still compiles.
     * After construction, only deviceId, geofenceId, latitude and longitude can change.
     */
    public ItemInfo(
            int deviceId, String geofenceName,
            int openEnabled, String openTrigger,
            int openMiles, int closeEnabled,
            String closeTrigger, int closeMiles, String location) {
        this.geofenceName = geofenceName;
        this.deviceId = deviceId;
        this.openEnabled = openEnabled;
        this.openTrigger = openTrigger;
        this.openMiles = openMiles;
        this.closeEnabled = closeEnabled;
        this.closeTrigger = closeTrigger;
        this.closeMiles = closeMiles;
        this.location = location;
    }


    public int getDeviceId() {
        return deviceId;
    }

    public int getGeofenceId() {
        return geofenceId;
    }

    public int getCloseMiles() {
        return closeMiles;
    }

    public String getCloseTrigger() {
        return closeTrigger;
    }

    public int getOpenMiles() {
        return openMiles;
    }

    public String getOpenTrigger() {
        return openTrigger;
    }

    public int getCloseEnabled() {
        return closeEnabled;
    }

    public int getOpenEnabled() {
        return openEnabled;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getGeofenceName() {
        return geofenceName;
    }


    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setGeofenceId(int geofenceId) {
        this.geofenceId = geofenceId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * One line for logs: the geofence name, its location and its id.
     */
    public String getSummary() {
        // String concatenation prints null for a missing name or location, and -1 before
        // setGeofenceId runs. For example, name "Gate", location "North lot" and id 7 give "Gate @
        // North lot (id 7)".
        return geofenceName + " @ " + location + " (id " + geofenceId + ")";
    }
}
