/*
 * Turns coordinates into the first line of the nearest address through the platform Geocoder, and
 * falls back to a text that quotes the coordinates.
 */
package location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the address of a place from its coordinates.
 */
public class ReverseGeocoder {

    private final Context context;

    public ReverseGeocoder(Context context) {
        this.context = context;
    }

    /** The first line of the nearest address, or a note that none was found. */
    public String reverseGeocode(double latitude, double longitude) {
        try {
            // Asks for at most one result in the phone's language; the lookup is synchronous and
            // blocks until the geocoder answers.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Log.e("ReverseGeocoder", "reverseGeocode: " + e.getMessage());
        }
        // Reached when the lookup throws or returns nothing, e.g. "No address found for
        // 10.5,20.25".
        return "No address found for " + latitude + "," + longitude;
    }
}
