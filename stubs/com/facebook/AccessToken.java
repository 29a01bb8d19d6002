// Stand-in for the Facebook SDK's AccessToken (sign-in services are not rebuilt; see README).
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Only held in memory here; the SDK also caches the token and notifies trackers.
        currentAccessToken = token;
    }

    /** The token of the logged-in user; null when nobody has logged in with Facebook. */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
