/*
 * Relays a client's connection callbacks to a ConnectionHelper. On a connection failure it also
 * passes the API and the resolveAutomatically flag fixed at construction. Each callback first
 * passes the listener through Checks.checkNotNull, and that check's message says setListener must
 * be called before the client connects.
 */
package signin;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import apiutil.Checks;

public final class ConnectionForwarder implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final boolean resolveAutomatically;
    public final Api<?> api;
    private ConnectionHelper listener;

    public ConnectionForwarder(Api<?> api, boolean resolveAutomatically) {
        this.api = api;
        this.resolveAutomatically = resolveAutomatically;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        this.checkListener();
        this.listener.onConnected(bundle);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        this.checkListener();
        // Failure is the only callback that adds context: the api and flag given to the
        // constructor.
        this.listener.onFailure(connectionResult, this.api, this.resolveAutomatically);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        this.checkListener();
        this.listener.onConnectionSuspended(cause);
    }

    private final void checkListener() {
        Checks.checkNotNull(this.listener, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
    }

    /**
     * Replaces any earlier helper, so every later callback goes to the new one.
     */
    public final void setListener(ConnectionHelper connectionHelper) {
        this.listener = connectionHelper;
    }
}
