// Stand-in for Google Play services' measurement client (Google Play services is not rebuilt; see README).
// It writes the events and user properties it would send to the log, while collection is enabled.
package com.google.android.gms.measurement.api;

import android.os.Bundle;
import android.util.Log;

public class AppMeasurementSdk {

    private boolean enabled = true;

    public void logEvent(String origin, String name, Bundle params) {
        if (enabled) {
            Log.d("AppMeasurement", origin + " event " + name + " " + params);
        }
    }

    public void setUserProperty(String origin, String name, Object value) {
        if (enabled) {
            Log.d("AppMeasurement", origin + " user property " + name + " = " + value);
        }
    }

    public void setMeasurementEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
