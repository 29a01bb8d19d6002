/*
 * Adapts rewarded-ad Binder callbacks to three plain listener interfaces. Ad and video events go
 * to the RewardCallback given to the constructor. The initialization pair goes to a
 * RewardStatusListener, and the load success and failure pair goes to a MediationEventListener.
 * Each callback is silently dropped while its listener is null, and the setters can set or replace
 * a listener at any time.
 */
package ads.formats;

import androidx.annotation.Keep;

import com.google.android.gms.ads.internal.reward.mediation.client.RewardItemParcel;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import ads.reward.RewardedAdEventListener;

@Keep
public class RewardedAdCallback extends RewardedAdEventListener.Stub {
    private RewardCallback eventListener;
    private RewardStatusListener rewardListener;
    private MediationEventListener mediationListener;

    /**
     * The other two listeners start null, so their callbacks are ignored until the setters are
     * called.
     */
    public RewardedAdCallback(RewardCallback rewardCallback) {
        this.eventListener = rewardCallback;
    }

    public void setRewardListener(RewardStatusListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void setMediationListener(MediationEventListener mediationListener) {
        this.mediationListener = mediationListener;
    }

    @Override
    public void onAdOpened(IObjectWrapper dynamic) {
        if (this.eventListener != null) {
            this.eventListener.onAdOpened();
        }
    }

    @Override
    public void onVideoStarted(IObjectWrapper dynamic) {
        if (this.eventListener != null) {
            this.eventListener.onVideoStarted();
        }
    }

    @Override
    public void onAdClosed(IObjectWrapper dynamic) {
        if (this.eventListener != null) {
            this.eventListener.onAdClosed();
        }
    }

    @Override
    public void onAdLeftApplication(IObjectWrapper dynamic) {
        if (this.eventListener != null) {
            this.eventListener.onAdLeftApplication();
        }
    }

    @Override
    public void onRewarded(IObjectWrapper dynamic, RewardItemParcel rewardItemParcel) {
        if (this.eventListener != null) {
            // The reward parcel is passed on as received.
            this.eventListener.onRewarded(rewardItemParcel);
        }
    }

    @Override
    public void onVideoCompleted(IObjectWrapper dynamic) {
        if (this.eventListener != null) {
            this.eventListener.onVideoCompleted();
        }
    }

    @Override
    public void onInitialized(IObjectWrapper dynamic) {
        if (this.rewardListener != null) {
            this.rewardListener.onComplete();
        }
    }

    /**
     * The failure code is forwarded through onStatus, while success maps to onComplete, which
     * carries no value.
     */
    @Override
    public void onInitializationFailed(IObjectWrapper dynamic, int rewardMetadata) {
        if (this.rewardListener != null) {
            this.rewardListener.onStatus(rewardMetadata);
        }
    }

    @Override
    public void onAdLoaded(IObjectWrapper dynamic) {
        // Load success is forwarded as onAdOpened and failure as onAdFailed, each carrying the
        // class name of the wrapped object; the wrapper must hold a non-null object.
        if (this.mediationListener != null) {
            // Reports the class name of the adapter behind the wrapped object
            this.mediationListener.onAdOpened(ObjectWrapper.unwrap(dynamic).getClass().getName());
        }
    }

    @Override
    public void onAdFailedToLoad(IObjectWrapper dynamic, int sdkError) {
        if (this.mediationListener != null) {
            // The error code is passed through unchanged, alongside the class name.
            this.mediationListener.onAdFailed(ObjectWrapper.unwrap(dynamic).getClass().getName(), sdkError);
        }
    }
}
