/*
 * Helpers around an AdSignalStore that accept nulls: each returns null or false when the store is
 * absent, and the two add helpers also return false for a null signal. Otherwise they delegate
 * straight to the store.
 */
package ads.formats;

import androidx.annotation.Keep;

@Keep
public class SignalUtils {

    public static AdSignal getItem(AdSignalStore adSignalStore, long key) {
        if (adSignalStore == null) {
            return null;
        }
        return adSignalStore.getSignal(key);
    }

    /**
     * Forwards to the store's addValues with the key and params, and returns the store's own
     * result.
     */
    public static boolean hasAnyValue(AdSignalStore adSignalStore, AdSignal signal, long key, String... params) {
        if (adSignalStore == null) {
            return false;
        }
        if (signal == null) {
            return false;
        }
        return adSignalStore.addValues(signal, key, params);
    }

    /**
     * Forwards to the store's addKeys, and returns the store's own result.
     */
    public static boolean hasAnyKey(AdSignalStore adSignalStore, AdSignal signal, String... params) {
        if (adSignalStore == null) {
            return false;
        }
        if (signal == null) {
            return false;
        }
        return adSignalStore.addKeys(signal, params);
    }

    public static AdSignal getLatest(AdSignalStore adSignalStore) {
        if (adSignalStore == null) {
            return null;
        }
        return adSignalStore.getLatestSignal();
    }
}
