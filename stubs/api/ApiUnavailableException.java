// Stand-in for Google Play services' own type, under the name the sign-in files use (Google Play services is not rebuilt; see README).
package api;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;

import signin.ApiKey;

/** Some of the APIs asked for are not available; the map tells how each one fared. */
public class ApiUnavailableException extends Exception {

    private final ArrayMap<ApiKey<?>, ConnectionResult> results;

    public ApiUnavailableException(ArrayMap<ApiKey<?>, ConnectionResult> results) {
        super(results.size() + " APIs checked");
        this.results = results;
    }
}
