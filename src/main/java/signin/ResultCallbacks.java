/*
 * Callback pair for a sign-in outcome: success delivers an account accessor and a set of scopes,
 * failure delivers a ConnectionResult.
 */
package signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public interface ResultCallbacks {
    void onConnected(IAccountAccessor accountAccessor, Set<Scope> scopes);

    void onConnectionFailed(ConnectionResult connectionResult);
}
