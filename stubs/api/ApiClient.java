// Stand-in for Google Play services' own type, under the name the sign-in files use (Google Play services is not rebuilt; see README).
package api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface ApiClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
