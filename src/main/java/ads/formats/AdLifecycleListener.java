/*
 * Callback through which an AdController reports that it has been removed.
 */
package ads.formats;

public interface AdLifecycleListener {
    void onAdRemoved(AdController ad);
}
