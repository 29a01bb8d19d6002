/*
 * Hands out the shared initializer, which is null until createInstance runs.
 */
package ads.init;

import androidx.annotation.Keep;

@Keep
public class InitializerProvider {
    public MobileAdsInitializer getInitializer() {
        return MobileAdsInitializer.getInstance();
    }
}
