// Stand-in for Facebook login's LoginManager (sign-in services are not rebuilt; see README).
// The phone's Facebook account is the one a run or test signs in; logging in hands out a token
// for it that lasts an hour, and logging out drops the token.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Date;
import java.util.UUID;

public final class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private String phoneAccountUserId;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** The Facebook account signed in on this phone's Facebook app; null when there is none. */
    public void setPhoneAccount(String userId) {
        phoneAccountUserId = userId;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logIn(FacebookCallback<LoginResult> callback) {
        // Cancels when no phone account is set; the SDK would open a login dialog instead.
        if (phoneAccountUserId == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), phoneAccountUserId,
                new Date(System.currentTimeMillis() + 3600_000L));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
