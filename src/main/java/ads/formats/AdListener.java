package ads.formats;

/**
 * Callbacks forwarded by AdListenerBridge. Each one is invoked while the bridge's lock is held.
 */
public interface AdListener {
    void onAdOpened();
    void onAdImpression();
    void onAdClicked();
    void onAdLeftApp();
    void onAdLoaded();
    void onAdFailed();
    void onAdClosed();
}
