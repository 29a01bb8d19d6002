/*
 * Submits tasks to a static pool of two threads, so at most two ad tasks run at once and any
 * further ones wait in the pool's queue.
 */
package ads.formats;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ad work off the main thread, on a small shared pool.
 */
public final class TaskRunner {

    private static final ExecutorService pool = Executors.newFixedThreadPool(2);

    private TaskRunner() {
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
