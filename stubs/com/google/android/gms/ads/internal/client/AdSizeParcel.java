// Stand-in for the Google Mobile Ads SDK's own type (the ad SDK is not rebuilt; see README).
package com.google.android.gms.ads.internal.client;

import android.content.Context;

public class AdSizeParcel {

    /** The size of a native ad, which fits its content. */
    public static AdSizeParcel nativeAdSize(Context context) {
        return new AdSizeParcel();
    }
}
