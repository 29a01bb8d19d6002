/*
 * Handle to work that yields a value of type T and can be cancelled.
 */
package ads.formats;

import androidx.annotation.Keep;

@Keep
public interface CancellableTask<T> {

    void cancel();
    T get();
}
