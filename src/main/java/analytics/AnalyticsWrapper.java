package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Passes analytics calls straight to the measurement instance given at construction.
 */
public class AnalyticsWrapper {

    private final AppMeasurementSdk measurement;

    public AnalyticsWrapper(AppMeasurementSdk measurement) {
        this.measurement = measurement;
    }

    public void logEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle params) {
        // Origin, name and params go through unchanged, and nothing is checked here.
        measurement.logEvent(origin, name, params);
    }

    /**
     * @param origin The origin of the user property.
     * @param name   The name of the user property to be set.
     * @param value  The value of the user property to be set.
     */
    public void setUserProperty(@NonNull String origin,
                                @NonNull String name,
                                @NonNull Object value){
        measurement.setUserProperty(origin, name, value);
    }

    /**
     * Enables or disables data collection.
     *
     * @param dataProcessingEnabled A value of {@code true} will enable data collection. A value of
     *                              {@code false} will disable data collection.
     */
    public final void setDataCollectionEnabled(final boolean dataProcessingEnabled){
        // The flag is handed over as given, with no state kept in this wrapper.
        measurement.setMeasurementEnabled(dataProcessingEnabled);
    }
}
