/*
 * Replaces Geocoder with lookups in a fixed table of five places. A reverse lookup measures the
 * great-circle distance to every place and returns the nearest one within 50 km, addressed at the
 * queried position. A forward lookup returns, up to maxResults, every place whose name begins the
 * trimmed, lower-cased query, at the place's own coordinates. isPresent reports true, so code that
 * checks for a geocoder goes on.
 */
package com.albeto;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: the phone's geocoding service, which Robolectric leaves empty. It knows a few
 * places; a position is named after the nearest within 50 km, and a name finds the place it
 * begins. Named in robolectric.properties, so it serves every test and AppStart.
 */
@Implements(Geocoder.class)
public class PlaceGeocoderShadow {

    /**
     * Each row holds locality, country code, latitude and longitude in that order; the methods
     * below read them by index and cast them.
     */
    private static final Object[][] PLACES = {
        {"Dublin", "IE", 53.3498, -6.2603},
        {"Galway", "IE", 53.2707, -9.0568},
        {"London", "GB", 51.5072, -0.1276},
        {"Los Angeles", "US", 34.0522, -118.2437},
        {"New York", "US", 40.7128, -74.0060},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Object[] nearest = null;
        // best starts at the 50 km limit and shrinks as nearer places are found; because of the <=
        // test, a tie goes to the later row. For example, 53.35, -6.26 is about 0 km from Dublin
        // and roughly 190 km from Galway, so Dublin is returned.
        double best = 50;
        for (Object[] place : PLACES) {
            double km = kilometres(latitude, longitude, (double) place[2], (double) place[3]);
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        // A maxResults of 0 or less gives an empty list, as does a position more than 50 km from
        // every place.
        if (nearest != null && maxResults > 0) {
            found.add(address(nearest, latitude, longitude));
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            // The query must begin with the place name, not the reverse: "Dublin, Ireland" finds
            // Dublin but "Dub" finds nothing.
            if (found.size() < maxResults && name.trim().toLowerCase(Locale.US)
                    .startsWith(((String) place[0]).toLowerCase(Locale.US))) {
                found.add(address(place, (double) place[2], (double) place[3]));
            }
        }
        return found;
    }

    private static Address address(Object[] place, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality((String) place[0]);
        address.setCountryCode((String) place[1]);
        // Dublin at its table coordinates gives the line "53.3498, -6.2603, Dublin, IE".
        address.setAddressLine(0, String.format(Locale.US, "%.4f, %.4f, %s, %s", latitude, longitude, place[0], place[1]));
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /**
     * Haversine formula on a sphere of radius 6371 km, taking degrees and returning kilometres.
     */
    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
