/*
 * Holds one weather report as nested plain objects whose field names mirror the keys of the parsed
 * data: coordinates, an array of conditions, main readings, wind, rain, clouds, system data, a
 * timestamp, an id, a place name and a code. No constructor or setter assigns the fields, so they
 * are only set by reflection during deserialization. The public getters expose just a few of them.
 */
package com.albeto.Device.DataGson;

public class WeatherData {


    private OWcoord coord;
    private OWweather[] weather;
    private String base;
    private OWmain main;

    private OWwind wind;
    private OWrain rain;
    private OWclouds clouds;
    private long dt;

    private OWsys sys;
    private long id;
    private String name;
    private int cod;


    /**
     * Each condition getter reads only the first weather entry, so a null or empty array throws;
     * at least one condition must have been parsed.
     */
    public String getDescription() {

        return weather[0].getDescription();
    }

    public String getWeatherIcon() {

        return weather[0].getIcon();
    }


    public int getWeatherID() {
        return weather[0].getId();
    }

    /**
     * The cast truncates toward zero, so 21.7 gives 21 and -3.6 gives -3, in whatever unit the
     * source reported.
     */
    public int getTemp() {
        return (int) main.getTemp();
    }

    public long getDt() {
        return this.dt;
    }
    static class OWcoord {
        double lon;
        double lat;
    }

    static class OWmain {
        float temp;

        float pressure;
        int humidity;
        float temp_min;
        float temp_max;
        float sea_level;
        float grnd_level;

        public float getTemp() {
            return temp;
        }
    }

    static class OWwind {
        float speed;
        float deg;
    }

    static class OWclouds {
        int all;
    }

    static class OWrain {
        int _3h;
    }

    static class OWsys {
        int type;
        int id;
        float message;
        String country;
        long sunrise;
        long sunset;
    }

    static class OWweather {
        int id;
        String main;
        String description;
        String icon;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }
    }
}
