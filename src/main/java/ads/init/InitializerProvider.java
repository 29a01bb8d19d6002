package ads.init;

import ads.formats.Keep;

@Keep
public class InitializerProvider {
    /**
     * Returns null if MobileAdsInitializer.createInstance has not been called yet.
     */
    public MobileAdsInitializer getInitializer() {
        return MobileAdsInitializer.getInstance();
    }
}
