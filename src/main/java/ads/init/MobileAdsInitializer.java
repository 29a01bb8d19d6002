/*
 * Keeps one process-wide object that serves the remote ads service calls. It is created lazily
 * under a static lock. It tracks a one-time initialize flag and app mute and volume settings,
 * which are guarded by a per-instance lock. It also sends inspector requests using the stored
 * context and version info. createInstance must run before getInstance returns anything but null,
 * and later createInstance calls keep the first context and version info.
 */
package ads.init;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import ads.formats.FeatureFlags;
import androidx.annotation.Keep;

import remote.MobileAdsService;

import util.AppLogger;

@Keep
public class MobileAdsInitializer extends MobileAdsService.Stub {

    private static MobileAdsInitializer instance;
    private static final Object LOCK = new Object();
    private final Context context;
    // Guarded by the static LOCK, not by stateLock.
    private boolean initialized;
    private final Object stateLock = new Object();
    /**
     * Starting at -1 keeps isVolumeSet false until setAppVolume stores a value of 0 or more.
     */
    private float appVolume = -1.0f;
    private boolean appMuted;
    private VersionInfoParcel versionInfo;

    MobileAdsInitializer(Context context, VersionInfoParcel versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
        this.initialized = false;
    }

    public static MobileAdsInitializer getInstance() {
        Object lock = LOCK;
        synchronized(lock) {
            return instance;
        }
    }

    public static MobileAdsInitializer createInstance(Context context, VersionInfoParcel versionInfo) {
        Object lock = LOCK;
        synchronized(lock) {
            if (instance == null) {
                // Stores the application context so the singleton holds a context that lives as
                // long as the process, not the caller's.
                instance = new MobileAdsInitializer(context.getApplicationContext(), versionInfo);
            }

            return instance;
        }
    }

    @Override
    public void initialize() {
        Object lock = LOCK;
        synchronized(lock) {
            // Repeat calls only log a warning and return, because nothing resets the flag.
            if (this.initialized) {
                AppLogger.warn("Mobile ads is initialized already.");
                return;
            }

            this.initialized = true;
        }

    }

    public boolean isAppMuted() {
        Object lock = this.stateLock;
        synchronized(lock) {
            return this.appMuted;
        }
    }

    @Override
    public void setAppMuted(boolean muted) {
        Object lock = this.stateLock;
        synchronized(lock) {
            this.appMuted = muted;
        }
    }

    public float getAppVolume() {
        Object lock = this.stateLock;
        synchronized(lock) {
            return this.appVolume;
        }
    }

    // A negative volume means none was set.
    public boolean isVolumeSet() {
        Object lock = this.stateLock;
        synchronized(lock) {
            // Zero counts as set, so a volume of 0.0 reports true.
            return this.appVolume >= 0.0F;
        }
    }

    @Override
    public void setAppVolume(float volume) {
        Object lock = this.stateLock;
        synchronized(lock) {
            this.appVolume = volume;
        }
    }

    @Override
    public void openAdInspector(String value) {
        // Flags are loaded first so the inspectorEnabled check below reads current values.
        FeatureFlags.initialize(this.context);
        // Null or empty values send nothing; otherwise the request goes out only when the
        // inspector flag is on, passing true and nulls for the other arguments.
        if (!TextUtils.isEmpty(value)) {
            if (FeatureFlags.inspectorEnabled.get()) {
                AdRequestSender.getSender().send(this.context, this.versionInfo, true, null, value, null);
            }

        }
    }
}
