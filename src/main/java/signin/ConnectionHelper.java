/*
 * Connection callbacks extended with a failure hook that also receives the failing API and whether
 * it should be resolved automatically.
 */
package signin;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public interface ConnectionHelper extends GoogleApiClient.ConnectionCallbacks {
    void onFailure(ConnectionResult connectionResult, Api<?> api, boolean resolveAutomatically);
}
