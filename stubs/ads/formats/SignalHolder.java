// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

import ads.init.MediationAdapter;

public class SignalHolder {
    private final java.util.List<MediationAdapter> adapters = new java.util.ArrayList<>();

    public void register(MediationAdapter adapter) {
        adapters.add(adapter);
    }
}
