package signin;

import com.google.android.gms.signin.internal.zaj;

/**
 * Carries a sign-in response so the owner handles it at the time this runnable runs.
 */
final class SignInResponseRunnable implements Runnable {
    private final SignInClient owner;
    private final zaj response;

    SignInResponseRunnable(SignInClient signInClient, zaj response) {
        this.owner = signInClient;
        this.response = response;
    }

    @Override
    public final void run() {
        this.owner.onSignInResponse(this.response);
    }
}
