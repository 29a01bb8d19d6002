/*
 * A Serializable value for one place: the name and location are fixed at construction, while the
 * id and coordinates are set afterwards.
 */
package app.ui.attrs;

import java.io.Serializable;

/**
 * One row of the zones table: a named place with its coordinates. Screens pass it to each other as
 * the "Zone" extra.
 */
public class Zone implements Serializable {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private final String name;
    private final String location;
    /**
     * Both coordinates read 0.0 until their setters run, so a zone that was never set looks like a
     * point at 0, 0.
     */
    private double latitude;
    private double longitude;

    public Zone(String name, String location) {
        this.name = name;
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
