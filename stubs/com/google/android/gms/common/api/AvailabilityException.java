// Stand-in for Google Play services' own type (Google Play services is not rebuilt; see README).
package com.google.android.gms.common.api;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;

import signin.ApiKey;

/** Some of the APIs asked for are not available; the map tells how each one fared. */
public class AvailabilityException extends Exception {

    private final ArrayMap<ApiKey<?>, ConnectionResult> results;

    public AvailabilityException(ArrayMap<ApiKey<?>, ConnectionResult> results) {
        super(results.size() + " APIs checked");
        this.results = results;
    }
}
