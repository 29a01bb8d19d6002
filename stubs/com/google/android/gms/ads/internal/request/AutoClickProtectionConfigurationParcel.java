// Stand-in for the Google Mobile Ads SDK's own type (the ad SDK is not rebuilt; see README).
package com.google.android.gms.ads.internal.request;

import java.util.List;

public class AutoClickProtectionConfigurationParcel {

    /** Whether clicks without a touch are blocked. */
    public boolean f;
    /** The URLs told about a blocked click. */
    public List<String> g;

    public AutoClickProtectionConfigurationParcel() {
    }

    public AutoClickProtectionConfigurationParcel(boolean enabled) {
        f = enabled;
    }
}
