// Stand-in for the Cognito user pool SDK's CognitoUserPool (sign-in services are not rebuilt; see README).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoUserPool {

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret,
                           Regions region) {
    }
}
