// Stand-in for the Google Mobile Ads SDK's own type (the ad SDK is not rebuilt; see README).
package com.google.android.gms.ads.internal.request;

import java.util.List;

public class AutoClickProtectionConfigurationParcel {

    /** Whether clicks without a touch are blocked. */
    public boolean enabled;
    /** The URLs told about a blocked click. */
    public List<String> reportUrls;

    public AutoClickProtectionConfigurationParcel() {
    }

    public AutoClickProtectionConfigurationParcel(boolean enabled) {
        this.enabled = enabled;
    }
}
