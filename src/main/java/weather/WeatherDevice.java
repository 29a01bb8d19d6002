/*
 * Turns a Device into a weather reading for a zone. It fetches current conditions for the zone's
 * coordinates from the OpenWeatherMap current-weather endpoint, keeps them in fields inherited
 * from Device, and draws them in a list row. updateWeather decides whether to fetch, and
 * requestWeather queues a Volley GET whose listeners come from the caller. saveWeather takes a
 * response string, parses it with Gson, and stores the values: temperature in state, condition id
 * in channel, icon code in password, timestamp in lastAccessed. It then writes the row through
 * DeviceDb. Display methods map the stored id to a condition string, then to a drawable through
 * one of three static colour maps shared by every instance.
 */
package weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.albeto.R;
import com.albeto.Device.DataGson.WeatherData;
import com.albeto.Device.WeatherHideTests.WeatherActivity;
import com.albeto.ZoneContentsActivity;

import app.database.DeviceDb;

import config.AppFlags;
import device.Device;

import network.RequestSingleton;

import com.android.volley.toolbox.JsonObjectRequest;

import com.android.volley.Response;

import app.ui.attrs.Zone;

import java.util.HashMap;

import org.json.JSONObject;

public class WeatherDevice extends Device {

    /**
     * These condition strings are shared keys: weatherIdToCondition yields them and the three
     * colour maps are keyed by them, so a new condition has to be added to all four maps.
     */
    private static String clearSkyDay = "clear sky day";
    private static String clearSkyNight = "clear sky night";
    private static String cloud = "cloud";
    private static String partlyCloudyDay = "partly cloudy day";
    private static String partlyCloudyNight = "partly cloudy night";
    private static String fog = "fog";
    private static String lightRain = "light rain";
    private static String moderateRain = "moderate rain";
    private static String heavyRain = "heavy rain";
    private static String intenseRain = "intense rain";
    private static String torrentialRain = "torrential rain";
    private static String snow = "snow";
    private static String sleet = "sleet";
    private static String hail = "hail";
    private static String storm = "storm";

    /**
     * Icon codes end in d or n; only 01 and 02 give different day and night conditions, while
     * every other pair maps both suffixes to one condition.
     */
    private static HashMap<String, String> iconToCondition = new HashMap<String, String>();

    static {
        iconToCondition.put("01d", clearSkyDay);
        iconToCondition.put("01n", clearSkyNight);
        iconToCondition.put("02d", partlyCloudyDay);
        iconToCondition.put("02n", partlyCloudyNight);
        iconToCondition.put("03d", cloud);
        iconToCondition.put("03n", cloud);
        iconToCondition.put("04d", cloud);
        iconToCondition.put("04n", cloud);
        iconToCondition.put("09d", moderateRain);
        iconToCondition.put("09n", moderateRain);
        iconToCondition.put("10d", lightRain);
        iconToCondition.put("10n", lightRain);
        iconToCondition.put("11d", storm);
        iconToCondition.put("11n", storm);
        iconToCondition.put("13d", snow);
        iconToCondition.put("13n", snow);
        iconToCondition.put("50d", fog);
        iconToCondition.put("50n", fog);

    }

    /**
     * Every condition that a lookup can return needs a key here and in the blue and red maps. A
     * missing key gives null, and unboxing that null to int throws NullPointerException. Sleet
     * reuses the moderate-rain drawable in all three colours, and hail the snow one.
     */
    private static HashMap<String, Integer> whiteIcons = new HashMap<>();

    static {
        whiteIcons.put(clearSkyDay, R.drawable.wc_sun_white);
        whiteIcons.put(clearSkyNight, R.drawable.wc_brightmoon_white);
        whiteIcons.put(partlyCloudyDay, R.drawable.wc_partlycloudyday_white);
        whiteIcons.put(partlyCloudyNight, R.drawable.wc_partlycloudynight_white);
        whiteIcons.put(cloud, R.drawable.wc_cloud_white);
        whiteIcons.put(moderateRain, R.drawable.wc_moderaterain_white);
        whiteIcons.put(lightRain, R.drawable.wc_lightrain_white);
        whiteIcons.put(storm, R.drawable.wc_storm_white);
        whiteIcons.put(snow, R.drawable.wc_snow_white);
        whiteIcons.put(fog, R.drawable.wc_fogday_white);
        whiteIcons.put(sleet, R.drawable.wc_moderaterain_white);
        whiteIcons.put(heavyRain, R.drawable.wc_moderaterain_white);
        whiteIcons.put(intenseRain, R.drawable.wc_moderaterain_white);
        whiteIcons.put(torrentialRain, R.drawable.wc_moderaterain_white);
        whiteIcons.put(hail, R.drawable.wc_snow_white);
    }

    /**
     * Holds the same fifteen keys as whiteIcons, mapped to blue drawables; getWeatherImage reads
     * it only when asked for "blue".
     */
    private static HashMap<String, Integer> blueIcons = new HashMap<>();

    static {
        blueIcons.put(clearSkyDay, R.drawable.wc_sun_blue);
        blueIcons.put(clearSkyNight, R.drawable.wc_brightmoon_blue);
        blueIcons.put(partlyCloudyDay, R.drawable.wc_partlycloudyday_blue);
        blueIcons.put(partlyCloudyNight, R.drawable.wc_partlycloudynight_blue);
        blueIcons.put(cloud, R.drawable.wc_cloud_blue);
        blueIcons.put(moderateRain, R.drawable.wc_moderaterain_blue);
        blueIcons.put(lightRain, R.drawable.wc_lightrain_blue);
        blueIcons.put(storm, R.drawable.wc_storm_blue);
        blueIcons.put(snow, R.drawable.wc_snow_blue);
        blueIcons.put(fog, R.drawable.wc_fogday_blue);
        blueIcons.put(sleet, R.drawable.wc_moderaterain_blue);
        blueIcons.put(heavyRain, R.drawable.wc_moderaterain_blue);
        blueIcons.put(intenseRain, R.drawable.wc_moderaterain_blue);
        blueIcons.put(torrentialRain, R.drawable.wc_moderaterain_blue);
        blueIcons.put(hail, R.drawable.wc_snow_blue);
    }

    /**
     * Holds the same fifteen keys as whiteIcons, mapped to red drawables; getWeatherImage reads it
     * only when asked for "red".
     */
    private static HashMap<String, Integer> redIcons = new HashMap<>();

    static {
        redIcons.put(clearSkyDay, R.drawable.wc_sun_red);
        redIcons.put(clearSkyNight, R.drawable.wc_brightmoon_red);
        redIcons.put(partlyCloudyDay, R.drawable.wc_partlycloudyday_red);
        redIcons.put(partlyCloudyNight, R.drawable.wc_partlycloudynight_red);
        redIcons.put(cloud, R.drawable.wc_cloud_red);
        redIcons.put(moderateRain, R.drawable.wc_moderaterain_red);
        redIcons.put(lightRain, R.drawable.wc_lightrain_red);
        redIcons.put(storm, R.drawable.wc_storm_red);
        redIcons.put(snow, R.drawable.wc_snow_red);
        redIcons.put(fog, R.drawable.wc_fogday_red);
        redIcons.put(sleet, R.drawable.wc_moderaterain_red);
        redIcons.put(heavyRain, R.drawable.wc_moderaterain_red);
        redIcons.put(intenseRain, R.drawable.wc_moderaterain_red);
        redIcons.put(torrentialRain, R.drawable.wc_moderaterain_red);
        redIcons.put(hail, R.drawable.wc_snow_red);
    }

    // OpenWeatherMap condition ids mapped to the display conditions above
    private static HashMap<Integer, String> weatherIdToCondition =  new HashMap<>();

    static {
        // Each id maps to exactly one condition. An id not listed here, for example 999, gives
        // null, and both display methods then fall back to the white cloud drawable.
        weatherIdToCondition.put(200, storm);
        weatherIdToCondition.put(201, storm);
        weatherIdToCondition.put(202, storm);

        weatherIdToCondition.put(210, storm);
        weatherIdToCondition.put(211, storm);
        weatherIdToCondition.put(212, storm);
        weatherIdToCondition.put(221, storm);
        weatherIdToCondition.put(230, storm);
        weatherIdToCondition.put(231, storm);
        weatherIdToCondition.put(232, storm);

        weatherIdToCondition.put(300, moderateRain);
        weatherIdToCondition.put(301, moderateRain);
        weatherIdToCondition.put(302, moderateRain);
        weatherIdToCondition.put(310, moderateRain);
        weatherIdToCondition.put(311, moderateRain);
        weatherIdToCondition.put(312, moderateRain);
        weatherIdToCondition.put(313, moderateRain);
        weatherIdToCondition.put(314, moderateRain);
        weatherIdToCondition.put(321, moderateRain);

        weatherIdToCondition.put(500, lightRain);
        weatherIdToCondition.put(501, moderateRain);
        weatherIdToCondition.put(502, heavyRain);
        weatherIdToCondition.put(503, intenseRain);
        weatherIdToCondition.put(504, torrentialRain);
        weatherIdToCondition.put(511, sleet);
        weatherIdToCondition.put(520, lightRain);
        weatherIdToCondition.put(521, moderateRain);
        weatherIdToCondition.put(522, heavyRain);
        weatherIdToCondition.put(531, moderateRain);

        weatherIdToCondition.put(600, snow);
        weatherIdToCondition.put(601, snow);
        weatherIdToCondition.put(602, snow);
        weatherIdToCondition.put(611, sleet);
        weatherIdToCondition.put(612, sleet);
        weatherIdToCondition.put(615, sleet);
        weatherIdToCondition.put(616, sleet);
        weatherIdToCondition.put(620, snow);
        weatherIdToCondition.put(621, snow);
        weatherIdToCondition.put(622, snow);

        weatherIdToCondition.put(701, fog);
        weatherIdToCondition.put(711, fog);
        weatherIdToCondition.put(721, fog);
        weatherIdToCondition.put(731, fog);
        weatherIdToCondition.put(741, fog);
        weatherIdToCondition.put(751, fog);
        weatherIdToCondition.put(761, fog);
        weatherIdToCondition.put(762, fog);
        weatherIdToCondition.put(771, fog);
        weatherIdToCondition.put(781, fog);

        // Ids carry no day or night flag here, so 800 and 801 always give the day variants, and no
        // night drawable is ever reached through this map.
        weatherIdToCondition.put(800, clearSkyDay);
        weatherIdToCondition.put(801, partlyCloudyDay);
        weatherIdToCondition.put(802, cloud);
        weatherIdToCondition.put(803, cloud);
        weatherIdToCondition.put(804, cloud);

        weatherIdToCondition.put(900, storm);
        weatherIdToCondition.put(901, storm);
        weatherIdToCondition.put(902, storm);
        weatherIdToCondition.put(903, clearSkyDay);
        weatherIdToCondition.put(904, clearSkyDay);
        weatherIdToCondition.put(905, storm);
        weatherIdToCondition.put(906, hail);

        weatherIdToCondition.put(950, fog);
        weatherIdToCondition.put(951, fog);
        weatherIdToCondition.put(952, fog);
        weatherIdToCondition.put(953, fog);
        weatherIdToCondition.put(954, fog);
        weatherIdToCondition.put(955, fog);
        weatherIdToCondition.put(956, fog);
        weatherIdToCondition.put(957, fog);
        weatherIdToCondition.put(958, fog);
        weatherIdToCondition.put(959, fog);
        weatherIdToCondition.put(960, storm);
        weatherIdToCondition.put(961, storm);
        weatherIdToCondition.put(962, storm);
    }

    // fields

    private int units = -1;  // 0/1 for imperial / metric units

    // constructor

    public WeatherDevice(Device device) {
        // units keeps its initial value of -1, which buildWeatherUrl treats as metric.
        super(device);
    }

    // private methods

    /**
     * Based on the current units, builds a URL to retrieve weather data
     *
     * @return the request URL
     */
    private String buildWeatherUrl(Zone zone) {
        // Coordinates go into the query as Double.toString text, for example 52.5 becomes "52.5".
        String lat = Double.toString(zone.getLatitude());
        String lon = Double.toString(zone.getLongitude());
        Uri.Builder builder = new Uri.Builder();
        // determine units: imperial only for 0, metric otherwise
        String unitsString = units != 1 && units == 0 ? "imperial" : "metric";
        // build URL
        builder.scheme("http").authority("api.openweathermap.org")
                .appendPath("data").appendPath("2.5").appendPath("weather")
                .appendQueryParameter("lat", lat)
                .appendQueryParameter("lon", lon)
                .appendQueryParameter("units", unitsString)
                .appendQueryParameter("APPID", "YOUR_OPENWEATHERMAP_APPID");
        // Callers receive whatever AppFlags.url returns for the assembled http URL, not the raw
        // builder output.
        return AppFlags.url(builder.build().toString());
    }
    
    /**
     * Returns null when Gson rejects the text as malformed JSON; saveWeather reads null as a
     * failed fetch and then checks freshness.
     */
    private WeatherData parseWeatherData(String response) {
        WeatherData weatherData = null;
        Gson gson = new Gson();
        try {
            weatherData = gson.fromJson(response, WeatherData.class);
        } catch (JsonSyntaxException e) {
            Log.d("Weather device", "onResponse : the weather data from source is invalid. please update.");
        }
        return weatherData;
    }

    /**
     * Based on the zone info, requests the weather JSON object
     *
     *
     * @param zone  the zone to get the weather for
     * @param successListener  the success listener of the request
     * @param errorListener  the error listener of the request
     */
    private void requestWeather(Context context, Zone zone, Response.Listener<JSONObject> successListener,
                                Response.ErrorListener errorListener ) {
        // The regex replaces the APPID value up to the next '&' or the end, so the logged URL
        // carries "APPID=***" instead of the key.
        System.out.println("SSS weather" + buildWeatherUrl(zone).replaceAll("APPID=[^&]*", "APPID=***"));
        // method 0 is GET
        JsonObjectRequest request = new JsonObjectRequest(0, buildWeatherUrl(zone), null, successListener, errorListener);
        // Queuing returns at once; the caller's listeners run later, when Volley completes or
        // fails the request.
        RequestSingleton.getInstance(context).addToRequestQueue(request);
    }


    // public methods

    public String getWeatherDegree () {
        // Returns state unchanged: the temperature text stored by saveWeather, in whatever units
        // the request asked for.
        Log.d("Weather device", "SSS getWeatherDegree: " + getState());
        return getState();
    }

    /**
     * Treats state as Celsius. For example, "21.5" gives 70.7, and ceil gives "71"; "-3.3" gives
     * 26.06, which becomes "27". A non-numeric state makes parseDouble throw.
     */
    public String getWeatherFahrenheit () {
        double c =  Double.parseDouble(getState());
        double f = c * 1.8 + 32;
        Log.d("Weather device", "SSS getWeatherFahrenheit: " + f);
        return String.valueOf((int) Math.ceil(f));
    }

    /**
     * The stored icon code only gates the lookup; the drawable is chosen from the condition id in
     * channel. With no icon code or an unlisted id, the white cloud is returned whatever colour is
     * asked for.
     */
    public int getWeatherImage(String color) {
        String condition = null;
        String iconString = getPassword();
        if (iconString != null)
            condition = weatherIdToCondition.get(getChannel());
        if (condition != null) {
            // Switching on a null color throws NullPointerException, but only once a condition was
            // found. An unknown colour is logged and falls back to white.
            switch (color) {
                case "white":
                    return whiteIcons.get(condition);
                case "blue":
                    return blueIcons.get(condition);
                case "red":
                    return redIcons.get(condition);
                default:
                    Log.e("Weather device", "getWeatherImage: unexpected icon color: " + color);
                    return whiteIcons.get(condition);
            }
        } else {
            return R.drawable.wc_cloud_white;
        }
    }

    /**
     * Checks if the provided zone parameter is equal to this device's name
     *
     * @param zone  the zone to check against this weather device
     * @return true if the names match, false otherwise
     */
    public boolean matchesZone(Zone zone) {
        // Compares the zone name with the device name, case-sensitively. A zone with a null name
        // throws NullPointerException here.
        if (zone.getName().equals(getName()))
            return true;
        else
            return false;
    }

    /**
     * Used in case data cannot be retrieved. Updates the
     * device's database entry with a descriptive text and sets the weather to "unavailable"
     *
     * @param context  application context
     */
    public void saveUnavailableInfo(Context context) {
        // Only the description changes; state, channel, password and lastAccessed keep their
        // earlier values, so the stored temperature stays in the row.
        setDescription("Unavailable");
        Log.d("Weather device", "saveUnavailableInfo: weather");
        DeviceDb deviceDb = new DeviceDb(context);
        // The database is opened before the update and closed right after it, so each call holds
        // its own short-lived connection.
        deviceDb.open();
        deviceDb.updateDeviceWeather(this);
        deviceDb.close();
    }

    /**
     *
     * @param context application context
     * @param responseString   JSON object STRING with info to update the current weather device
     */
    public void saveWeather(Context context, String responseString) {

        // On success every field is set before updateDeviceWeather, so the row written to the
        // database holds the new reading.
        WeatherData weatherData = parseWeatherData(responseString);

        if (weatherData != null) {
            // isWeatherFresh compares this timestamp with the current time in whole seconds, so it
            // has to be in seconds since the epoch.
            setLastAccessed(weatherData.getDt());
            setState(weatherData.getTemp() + "");
            // The log line below reads channel back after it was set, so it shows the new id.
            setChannel(weatherData.getWeatherID());
            String ID = getChannel() + "";
            Log.d("Weather device", "saveWeather : ID: " + ID);
            setDescription(weatherData.getDescription());
            setPassword(weatherData.getWeatherIcon());
            Log.d("Weather device", "saveWeather : icon: " + getPassword());
            DeviceDb dbConnect = new DeviceDb(context);
            dbConnect.open();
            dbConnect.updateDeviceWeather(this);
            dbConnect.close();
        } else if (!isWeatherFresh()) {
            // if we have a badQuery and the data is no longer fresh, let the user know
            saveUnavailableInfo(context);
            }
        }

    /**
     * Checks if the weather data is fresh
     *
     * @return true if weather data is less than 1 hour old, false otherwise
     */
    public boolean isWeatherFresh() {
        // Example: now 10000 and lastAccessed 7000 give 3000, which counts as fresh. Exactly 3600,
        // 0, or a negative gap (a timestamp in the future) counts as stale.
        long currentTime = System.currentTimeMillis() / 1000;
        long timeDifference = currentTime - getLastAccessed();
        return (timeDifference < 3600L && timeDifference > 0);
    }

    /**
     * Updates the weather data for this weather device using the zone object. Skips the
     * request if the data is fresh and the zone matches.
     *
     * @param context  application context
     * @param zone  the zone associated with this weather device
     * @param successListener  the success listener of the request
     * @param errorListener  the error listener of the request
     */
    public void updateWeather(Context context, final Zone zone, Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener) {
        // no need to update
        if (isWeatherFresh() && matchesZone(zone)) {
            // Both checks must hold to skip: fresh data under a different zone name is still
            // fetched again.
            System.out.println("SSS Not updating weather!");
            return;
        } else {
            System.out.println("SSS update weather:before get weather data");
            // The rename below happens right after queuing, before any response arrives. A later
            // call for the same zone then matches, and skips while the stored timestamp is fresh.
            requestWeather(context, zone,successListener, errorListener);
            if (!matchesZone(zone))
                setName(zone.getName());
        }
    }

    @Override
    public void showInAdapter(Context context, View view) {

        // The superclass binds the row first; the lines below then override views it may already
        // have set.
        super.showInAdapter(context, view);

        LinearLayout template = (LinearLayout) view.findViewById(R.id.template);
        GradientDrawable bgDrawable = new GradientDrawable();
        // Gives the row a rounded 12-pixel background in the input-field colour, built anew on
        // each bind.
        bgDrawable.setCornerRadius(12f);
        bgDrawable.setColor(context.getResources().getColor(R.color.InputFieldBGColor));
        template = (LinearLayout) view.findViewById(R.id.template);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.device_item_wrapper);
        content.setVisibility(View.VISIBLE);
        LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.blur_image_view);
        // The blur overlay is hidden and the content wrapper shown, so the weather row is always
        // drawn in full.
        linearLayout.setVisibility(View.INVISIBLE);
        template.setBackground(bgDrawable);
        // 100 / 100 gives an alpha of 1.0, so the row is fully opaque.
        template.setAlpha(((float) 100) / 100);

        // device name
        TextView deviceName = (TextView) view.findViewById(R.id.type);
        deviceName.setText(getName());

        // device description
        TextView deviceDescription = (TextView) view.findViewById(R.id.description);
        deviceDescription.setText(getDescription());

        // state
        TextView state = (TextView) view.findViewById(R.id.value);
        state.setText(getState());

        // degree symbol
        TextView degree = (TextView) view.findViewById(R.id.degree);
        degree.setVisibility(View.VISIBLE);

        // list button
        ImageView infoList = (ImageView) view.findViewById(R.id.info_list);

        // set state image
        ImageView stateImage = (ImageView) view.findViewById(R.id.indicator);
        ImageView imageBattery = (ImageView) view.findViewById(R.id.img_battery_level);
        // Weather rows have no battery, so that icon is hidden.
        imageBattery.setVisibility(View.INVISIBLE);

        // Both typefaces are loaded from assets on every call to this method.
        Typeface robotoFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

        degree.setTypeface(robotoLight);
        state.setTypeface(robotoFont);
        deviceName.setTypeface(robotoFont);
        deviceDescription.setTypeface(robotoFont);

        // The indicator is made invisible but still gets the weather drawable below, so its image
        // is ready if it is shown elsewhere.
        stateImage.setVisibility(View.INVISIBLE);
        infoList.setVisibility(View.INVISIBLE);
        // Follows the same lookup as getWeatherImage, always in white, with the same white-cloud
        // fallback.
        String condition = null;
        String iconString = getPassword();
        if (iconString != null)
            condition = weatherIdToCondition.get(getChannel());
        int drawableRes = condition != null ? whiteIcons.get(condition) : R.drawable.wc_cloud_white;
        stateImage.setImageResource(drawableRes);

    }

    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity zoneContentsActivity, Zone zone) {
        Intent intent = new Intent(context, WeatherActivity.class);
        // The extra is a Device built from this one, not the WeatherDevice itself; the activity is
        // started through zoneContentsActivity rather than through context.
        intent.putExtra("Device", new Device(this));
        intent.putExtra("Zone", zone);
        zoneContentsActivity.startActivity(intent);
    }

}
