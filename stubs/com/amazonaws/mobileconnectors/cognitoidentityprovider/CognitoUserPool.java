// Stand-in for the Cognito user pool SDK's CognitoUserPool (sign-in services are not rebuilt; see README).
// It remembers which user last used the pool on this phone, as the SDK does.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

public class CognitoUserPool {

    private final SharedPreferences store;

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret,
                           Regions region) {
        store = context.getSharedPreferences("CognitoIdentityProviderCache." + userPoolId, Context.MODE_PRIVATE);
    }

    /**
     * Records the id as last user on a lookup alone, while the SDK records it when a sign-in
     * caches tokens.
     */
    public CognitoUser getUser(String userId) {
        store.edit().putString("LastAuthUser", userId).apply();
        return new CognitoUser(this, userId);
    }

    /** The user who last used the pool; a user without id when there is none. */
    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, store.getString("LastAuthUser", null));
    }

    void signedOut(String userId) {
        if (userId != null && userId.equals(store.getString("LastAuthUser", null))) {
            store.edit().remove("LastAuthUser").apply();
        }
    }
}
