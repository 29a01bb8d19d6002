/*
 * Decides between Fahrenheit and Celsius for a location by looking up its ISO country code and
 * checking that code against a fixed list.
 */
package location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether temperatures at a place are given in °F: in the United States and the few other
 * countries that use Fahrenheit. Where the place cannot be looked up, the phone's country decides.
 */
public class UnitChecker {

    private static final List<String> FAHRENHEIT_COUNTRIES =
            Arrays.asList("US", "PR", "GU", "VI", "AS", "MP", "UM", "BS", "BZ", "KY", "PW", "LR", "FM", "MH");

    private final Context context;

    public UnitChecker(Context context) {
        this.context = context;
    }

    public boolean usesFahrenheit(double latitude, double longitude) {
        // Preset to the phone's locale country, so this value stays in force when the lookup
        // throws, returns nothing or gives no country code.
        String country = Locale.getDefault().getCountry();
        try {
            // A single synchronous lookup; only the country code of the first result is used.
            List<Address> addresses = new Geocoder(context, Locale.US).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
                country = addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
            Log.e("UnitChecker", "no address for " + latitude + "," + longitude + ": " + e.getMessage());
        }
        // Upper-cased to match the list, so "us" becomes "US" and gives true; any country that is
        // not in the list gives false.
        return FAHRENHEIT_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
