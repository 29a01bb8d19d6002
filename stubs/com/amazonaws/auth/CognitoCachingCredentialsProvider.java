// Stand-in for the AWS SDK's Cognito credentials provider (see README: S3 uploads stay on the phone).
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final Context context;

    /**
     * The pool id and region are ignored, and no credentials are fetched.
     */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
