/*
 * Holds a result-and-error callback for the AWS hosted sign-in screen that only logs outcomes, the
 * user state on success or the exception on failure, under the log tag of the LoginActivity passed
 * in.
 */
package com.Login;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;

public final class HostedUiStateCallback implements Callback<UserStateDetails> {
    final LoginActivity activity;

    HostedUiStateCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(UserStateDetails details) {
        Log.d(LoginActivity.getLogTag(this.activity), "onResult: " + details.getUserState());
    }

    @Override
    public void onError(Exception e) {
        Log.e(LoginActivity.getLogTag(this.activity), "hostedUI onError: ", e);
    }
}
