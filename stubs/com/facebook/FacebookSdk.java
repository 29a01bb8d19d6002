// Stand-in for the Facebook SDK's entry point (sign-in services are not rebuilt; see README).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** The stand-in has nothing to set up. */
    public static void sdkInitialize(Context context) {
    }
}
