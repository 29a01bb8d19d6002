/*
 * Collects one ConnectionResult per API key and completes a task once every key has reported. The
 * constructor seeds results with a null entry for each key, so a key that appears twice counts
 * once, and each recordResult call counts down. At zero the task fails with an
 * AvailabilityException over all results if any result was unsuccessful. Otherwise it succeeds
 * with the per-key message map.
 */
package signin;

import com.google.android.gms.common.ConnectionResult;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.HasApiKey;
import androidx.collection.ArrayMap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ResultAggregator {
    private boolean hasFailure = false;
    private int pendingCount;
    private final ArrayMap<ApiKey<?>, String> errorMessages = new ArrayMap<>();
    private final ArrayMap<ApiKey<?>, ConnectionResult> results;
    private final TaskCompletionSource<Map<ApiKey<?>, String>> taskSource = new TaskCompletionSource<>();

    public ResultAggregator(Iterable<? extends HasApiKey<?>> iterable) {
        this.results = new ArrayMap<>();
        Iterator<? extends HasApiKey<?>> it = iterable.iterator();
        while (it.hasNext()) {
            this.results.put(it.next().getApiKey(), null);
        }
        // With no keys the count starts at zero, and completion is only checked inside
        // recordResult after a decrement.
        this.pendingCount = this.results.keySet().size();
    }

    public final Task<Map<ApiKey<?>, String>> getTask() {
        return this.taskSource.getTask();
    }

    public final void recordResult(ApiKey<?> apiKey, ConnectionResult connectionResult, String str) {
        this.results.put(apiKey, connectionResult);
        this.errorMessages.put(apiKey, str);
        this.pendingCount--;
        // One result whose isSuccess() is false marks the whole batch as failed.
        if (!connectionResult.isSuccess()) {
            this.hasFailure = true;
        }
        if (this.pendingCount == 0) {
            if (this.hasFailure) {
                this.taskSource.setException(new AvailabilityException(this.results));
            } else {
                this.taskSource.setResult(this.errorMessages);
            }
        }
    }

    public final Set<ApiKey<?>> getApiKeys() {
        return this.results.keySet();
    }
}
