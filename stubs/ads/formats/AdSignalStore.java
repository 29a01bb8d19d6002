// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public interface AdSignalStore {
    AdSignal getSignal(long key);

    boolean addValues(AdSignal signal, long key, String... values);

    boolean addKeys(AdSignal signal, String... keys);

    AdSignal getLatestSignal();
}
