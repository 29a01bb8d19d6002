/*
 * Runnable that, when run, reports a connection failure carrying ConnectionResult code 4 to the
 * callbacks of the given SignInClient.
 */
package signin;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailedRunnable implements Runnable {
    private final SignInClient owner;

    ConnectionFailedRunnable(SignInClient signInClient) {
        this.owner = signInClient;
    }

    @Override
    public final void run() {
        this.owner.callbacks.onConnectionFailed(new ConnectionResult(4));
    }
}
