package analytics;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.measurement.f0_2;

/**
 * Passes analytics calls straight to the measurement instance given at construction.
 */
public class AnalyticsWrapper {

    private final f0_2 measurement;

    public AnalyticsWrapper(f0_2 measurement) {
        this.measurement = measurement;
    }

    public void logEvent(@RecentlyNonNull String origin, @RecentlyNonNull String name, @RecentlyNonNull Bundle params) {
        // Origin, name and params go through unchanged, and nothing is checked here.
        measurement.u(origin, name, params);
    }

    /**
     * @param origin The origin of the user property.
     * @param name   The name of the user property to be set.
     * @param value  The value of the user property to be set.
     */
    public void setUserProperty(@RecentlyNonNull String origin,
                                @RecentlyNonNull String name,
                                @RecentlyNonNull Object value){
        // The trailing argument is always true, and this wrapper gives no way to pass false.
        measurement.v(origin, name, value, true);
    }

    /**
     * Enables or disables data collection.
     *
     * @param dataProcessingEnabled A value of {@code true} will enable data collection. A value of
     *                              {@code false} will disable data collection.
     */
    public final void setDataCollectionEnabled(final boolean dataProcessingEnabled){
        // The flag is handed over as given, with no state kept in this wrapper.
        measurement.e(dataProcessingEnabled);
    }
}
