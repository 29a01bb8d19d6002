// Stand-in for Google Play services' own type, under the name the sign-in files use (Google Play services is not rebuilt; see README).
package signin;

import com.google.android.gms.signin.internal.SignInResponse;

/** The sign-in coordinator: its callbacks hear failures; a sign-in answer ends with it. */
public class SignInClient {

    public final ResultCallbacks callbacks;

    public SignInClient(ResultCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void onSignInResponse(SignInResponse response) {
    }
}
