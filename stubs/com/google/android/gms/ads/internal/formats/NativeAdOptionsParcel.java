// Stand-in for the Google Mobile Ads SDK's own type (the ad SDK is not rebuilt; see README).
package com.google.android.gms.ads.internal.formats;

public class NativeAdOptionsParcel {
}
