// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.init;

import android.content.Context;

public class SignalRequest {

    public static class Config {
        public boolean syncEnabled;
        public String signalKey;
    }

    public Config config = new Config();
    public Context context;
}
