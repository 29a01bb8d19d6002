/*
 * Creates and tracks one AdController per AdOwner. It builds a NativeAdController when a listener
 * is supplied and a BannerAdController otherwise. Controllers are held in a WeakHashMap keyed by
 * owner and in a list of active ads, and every access goes through one lock object. The manager
 * registers itself as each controller's lifecycle listener, and onAdRemoved is the only place
 * where entries leave both collections. Pause, resume, start and refresh look up the owner's
 * controller and do nothing if there is none.
 */
package ads.formats;

import androidx.annotation.Keep;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import ads.nativead.NativeAdModel;

@Keep
public class NativeAdManager implements AdLifecycleListener {

    private final Object lock;
    private final Context appContext;
    /**
     * Weak keys: an entry can disappear once its owner is otherwise unreachable, while activeAds
     * keeps the controller reachable until onAdRemoved drops it.
     */
    private final WeakHashMap<AdOwner, AdController> adsByRequest;
    private final ArrayList<AdController> activeAds;
    private final VersionInfoParcel versionInfo;
    private final AdConfigProvider mediationFactory;

    public NativeAdManager(Context context, VersionInfoParcel versionInfo, AdConfigProvider mediationFactory) {
        this.lock = new Object();
        this.adsByRequest = new WeakHashMap<AdOwner, AdController>();
        this.activeAds = new ArrayList<AdController>();
        // Only the application context is kept, not the context passed in.
        this.appContext = context.getApplicationContext();
        this.versionInfo = versionInfo;
        this.mediationFactory = mediationFactory;
    }

    @Override
    public void onAdRemoved(AdController ad) {
        synchronized (lock) {
            // Only controllers that are no longer active are dropped from tracking
            if (!ad.isActive()) {
                activeAds.remove(ad);
                Iterator<Map.Entry<AdOwner, AdController>> iterator = adsByRequest.entrySet().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getValue() == ad) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Uses the content view of the owner's web view as the view source, so owner.webView must be
     * non-null.
     */
    public AdController createAd(AdSizeParcel adSize, AdOwner owner) {
        return createAdForView(adSize, owner, owner.webView.getAdContentView());
    }

    public AdController createAdForView(AdSizeParcel adSize, AdOwner owner, View view) {
        return getOrCreateAd(adSize, owner, new AdController.ViewAdSource(view, owner), null);
    }

    public AdController createAdForViewWithListener(AdSizeParcel adSize, AdOwner owner, View view, NativeAdListener listener) {
        return getOrCreateAd(adSize, owner, new AdController.ViewAdSource(view, owner), listener);
    }

    /**
     * When the owner's controller is still active, that same instance is returned, and the new
     * viewHolder and listener are ignored. Otherwise a new controller replaces any inactive entry
     * in the map. The replaced controller stays in activeAds until its own onAdRemoved call.
     */
    public AdController getOrCreateAd(AdSizeParcel adSize, AdOwner owner, AdViewHolder viewHolder, NativeAdListener listener) {
        synchronized (this.lock) {
            if (hasActiveAd(owner)) {
                return this.adsByRequest.get(owner);
            }
            AdController controller;
            if (listener != null) {
                controller = new NativeAdController(this.appContext, adSize, owner, this.versionInfo, viewHolder, listener);
            } else {
                controller = new BannerAdController(this.appContext, adSize, owner, this.versionInfo, viewHolder, this.mediationFactory);
            }
            // Registering this manager routes the controller's removal to onAdRemoved, the only
            // path that clears both collections.
            controller.setLifecycleListener(this);
            this.adsByRequest.put(owner, controller);
            this.activeAds.add(controller);
            return controller;
        }
    }

    /**
     * Same path with a MediationAdSource and no listener, so this always builds a
     * BannerAdController.
     */
    public AdController createNativeAd(AdSizeParcel adSize, AdOwner owner, NativeAdModel nativeAd) {
        return getOrCreateAd(adSize, owner, new AdController.MediationAdSource(nativeAd), null);
    }

    /**
     * getOrCreateAd calls this while it already holds the lock; that works because intrinsic locks
     * are reentrant. An owner with no entry counts as inactive.
     */
    public boolean hasActiveAd(AdOwner owner) {
        synchronized (this.lock) {
            AdController controller = this.adsByRequest.get(owner);
            if (controller != null) {
                return controller.isActive();
            }
            return false;
        }
    }

    /**
     * The controller call runs under the manager's lock, so it is serialised with creation, lookup
     * and removal.
     */
    public void pauseAd(AdOwner owner) {
        synchronized (this.lock) {
            AdController controller = this.adsByRequest.get(owner);
            if (controller != null) {
                controller.pause();
            }
        }
    }

    public void resumeAd(AdOwner owner) {
        synchronized (this.lock) {
            AdController controller = this.adsByRequest.get(owner);
            if (controller != null) {
                controller.resume();
            }
        }
    }

    public void startAd(AdOwner owner) {
        synchronized (this.lock) {
            AdController controller = this.adsByRequest.get(owner);
            if (controller != null) {
                controller.start();
            }
        }
    }

    public void refreshAd(AdOwner owner) {
        synchronized (this.lock) {
            AdController controller = this.adsByRequest.get(owner);
            if (controller != null) {
                controller.refresh();
            }
        }
    }
}
