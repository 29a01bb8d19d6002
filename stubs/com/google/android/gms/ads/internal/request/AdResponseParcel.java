// Stand-in for the Google Mobile Ads SDK's own type (the ad SDK is not rebuilt; see README).
package com.google.android.gms.ads.internal.request;

public class AdResponseParcel {

    /** The ad's URL. */
    public String url;
    /** The base URL of the ad's HTML. */
    public String baseUrl;
    /** The ad's HTML. */
    public String html;
}
