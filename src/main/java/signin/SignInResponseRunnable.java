/*
 * Runnable that holds a SignInResponse and, when run, passes it to the owning SignInClient's
 * onSignInResponse on whatever thread executes it.
 */
package signin;

import com.google.android.gms.signin.internal.SignInResponse;

final class SignInResponseRunnable implements Runnable {
    private final SignInClient owner;
    private final SignInResponse response;

    SignInResponseRunnable(SignInClient signInClient, SignInResponse response) {
        this.owner = signInClient;
        this.response = response;
    }

    @Override
    public final void run() {
        this.owner.onSignInResponse(this.response);
    }
}
