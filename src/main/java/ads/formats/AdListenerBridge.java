package ads.formats;

import androidx.annotation.Keep;

/* AdListenerBridge */
@Keep
public final class AdListenerBridge extends AdBridge.Stub {
    /**
     * One lock guards both listener and adCallback, so every callback runs with the lock held.
     */
    private final Object lock;

    private AdListener listener;

    private AdLoadCallbacks.AdCallback adCallback;

    public AdListenerBridge() {
        this.lock = new Object();
    }

    /* Bridge API */
    public void setListener(AdListener l) {
        synchronized (lock) {
            listener = l;
        }
    }

    /* Notifications */
    @Override
    public void notifyOpened() {
        synchronized (lock) {
            if (listener != null)
                listener.onAdOpened();
        }
    }

    @Override
    public void notifyClosed() {
        synchronized (lock) {
            if (listener != null)
                listener.onAdClosed();
        }
    }

    @Override
    public void notifyClicked() {
        synchronized (lock) {
            if (listener != null)
                listener.onAdClicked();
        }
    }

    /**
     * The callback is one-shot. The first load result or error consumes it and clears it.
     */
    public void setAdCallback(AdLoadCallbacks.AdCallback adCallback) {
        synchronized (lock) {
            this.adCallback = adCallback;
        }
    }

    @Override
    public void notifyAdFailed() {
        synchronized (lock) {
            if (adCallback != null) {
                // With a pending callback, failure is reported as code 0 and the listener is not
                // told. The listener hears of failures only when no callback is pending.
                adCallback.onError(0);
                adCallback = null;
            } else if (listener != null)
                listener.onAdFailed();
        }
    }

    @Override
    public void notifyAdLoaded(MediationResponseMetadata metadata) {
        synchronized (lock) {
            if (adCallback != null) {
                adCallback.onAdLoaded(0, metadata);
                adCallback = null;
            } else if (listener != null)
                listener.onAdLoaded();
        }
    }

    @Override
    public void notifyImpression() {
        synchronized (lock) {
            if (listener != null)
                listener.onAdImpression();
        }
    }

    @Override
    public void notifyErrorCode(int errorCode) {
        synchronized (lock) {
            if (adCallback != null) {
                // Error code 3 maps to 1 and every other code maps to 2. With no pending callback,
                // the error is dropped.
                int code = errorCode == 3 ? 1 : 2;

                adCallback.onError(code);
                adCallback = null;
            }
        }
    }

    @Override
    public void notifyLeftApp() {
        synchronized (lock) {
            if (listener != null)
                listener.onAdLeftApp();
        }
    }
}
