/*
 * Keeps a first-in, first-out list of pending ad loads for one ad unit, each entry wrapping its
 * own MediationAdapter made by an AdapterFactory. Entries use the queue's shared request unless
 * they were given their own override, and dequeue can swap that shared request before taking the
 * oldest entry. Loading happens once per entry: load() records whether the adapter accepted the
 * request and when it ran, using the sender's clock. The finished flag is stored for callers and
 * is not read by the queue itself.
 */
package ads.formats;

import androidx.annotation.Keep;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;
import java.util.LinkedList;

import ads.init.AdRequestSender;
import ads.init.MediationAdapter;

@Keep
class AdRequestQueue {
    private final String adUnitId;
    private final LinkedList<QueuedRequest> pending;
    private AdRequestParcel request;
    private final int priority;
    private boolean finished;

    AdRequestQueue(AdRequestParcel request, String adUnitId, int priority) {
        this.pending = new LinkedList();
        // A null request or ad unit id fails here, and dequeue only ever replaces the request with
        // a non-null one, so getRequest and getAdUnitId never return null.
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(adUnitId);
        this.request = request;
        this.adUnitId = adUnitId;
        this.priority = priority;
    }

    String getAdUnitId() {
        return this.adUnitId;
    }

    int getPriority() {
        return this.priority;
    }

    int getCount() {
        return this.pending.size();
    }

    void enqueue(AdapterFactory adapterFactory, AdRequestParcel request) {
        this.pending.add(new QueuedRequest(adapterFactory, request));
    }

    /**
     * Unlike enqueue, this starts loading at once. The entry has no override, so it uses the
     * shared request as it stands at that moment.
     */
    void enqueueAndLoad(AdapterFactory factory) {
        QueuedRequest pending = new QueuedRequest(factory);
        this.pending.add(pending);
        pending.load();
    }

    AdRequestParcel getRequest() {
        return this.request;
    }

    /**
     * Counts entries whose load was attempted, whether or not the adapter reported success.
     */
    int countLoaded() {
        int count = 0;
        Iterator<QueuedRequest> it = this.pending.iterator();
        while (it.hasNext()) {
            if (it.next().loaded) {
                count++;
            }
        }
        return count;
    }

    void loadAll() {
        Iterator<QueuedRequest> it = this.pending.iterator();
        while (it.hasNext()) {
            it.next().load();
        }
    }

    void markFinished() {
        this.finished = true;
    }

    boolean isFinished() {
        return this.finished;
    }

    /**
     * A null request keeps the current shared one. LinkedList.remove() takes the head, so entries
     * leave in the order they were added, and it throws NoSuchElementException on an empty queue.
     */
    QueuedRequest dequeue(AdRequestParcel request) {
        if (request != null) {
            this.request = request;
        }
        return this.pending.remove();
    }

    class QueuedRequest {
        MediationAdapter adapter;
        AdRequestParcel requestOverride;
        boolean loaded;
        long timestamp;
        SignalHolder signals;
        boolean succeeded;

        /**
         * Each entry gets its own adapter for this queue's ad unit, registered with a fresh
         * SignalHolder.
         */
        QueuedRequest(AdapterFactory factory) {
            this.adapter = factory.createAdapter(AdRequestQueue.this.adUnitId);
            this.signals = new SignalHolder();
            this.signals.register(this.adapter);
        }

        QueuedRequest(AdapterFactory factory, AdRequestParcel requestParcel) {
            this(factory);
            this.requestOverride = requestParcel;
        }

        void load() {
            // loaded is set even when loadAd returns false, so an entry that failed is never
            // loaded again; loadAll therefore only starts entries not yet attempted.
            if (!this.loaded) {
                // Falls back to the queue's request when no override was given
                AdRequestParcel copy = this.requestOverride == null ? AdRequestQueue.this.request : this.requestOverride;
                this.succeeded = this.adapter.loadAd(AdRequestUtils.prepareRequest(copy));
                this.loaded = true;
                this.timestamp = AdRequestSender.getClock().currentTimeMillis();
            }
        }
    }
}
