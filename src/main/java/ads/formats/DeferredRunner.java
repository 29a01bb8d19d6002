package ads.formats;

import androidx.annotation.Keep;

import ads.util.AppThreads;

import java.util.ArrayList;
import java.util.List;

@Keep
class DeferredRunner {
    private final Object lock = new Object();
    private final List<Runnable> backgroundQueue = new ArrayList<Runnable>();
    private final List<Runnable> mainQueue = new ArrayList<Runnable>();

    private boolean flushed = false;

    public DeferredRunner() {
    }

    private void runOnBackground(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }

    private void postToMain(Runnable runnable) {
        AppThreads.main.post(runnable);
    }

    public void runOrQueueBackground(Runnable runnable) {
        synchronized (lock) {
            if (flushed) {
                runOnBackground(runnable);
            } else {
                backgroundQueue.add(runnable);
            }
        }
    }

    public void runOrQueueMain(Runnable runnable) {
        synchronized (lock) {
            if (flushed) {
                postToMain(runnable);
            } else {
                mainQueue.add(runnable);
            }
        }
    }

    /**
     * Flushes only once, and later calls return at once. Queued background work is dispatched
     * before queued main-thread work, each in insertion order. Holding the lock means no runnable
     * is lost or dispatched twice around the switch.
     */
    public void flush() {
        synchronized (lock) {
            if (flushed) {
                return;
            }

            for (Runnable runnable : backgroundQueue) {
                runOnBackground(runnable);
            }

            for (Runnable runnable : mainQueue) {
                postToMain(runnable);
            }

            backgroundQueue.clear();
            mainQueue.clear();

            flushed = true;
        }
    }
}
