package signin;

import com.google.android.gms.common.ConnectionResult;

import api.Api;
import api.ApiClient;

/**
 * Connection callbacks plus a failure hook that also gets the failing Api and the resolve flag.
 */
public interface ConnectionHelper extends ApiClient.ConnectionCallbacks {
    void onFailure(ConnectionResult connectionResult, Api<?> api, boolean resolveAutomatically);
}
