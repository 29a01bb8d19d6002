/*
 * A package-private pass-through that hands each task to TaskRunner's shared pool and adds nothing
 * of its own.
 */
package ads.formats;

/**
 * Runs ad work off the main thread, on the same pool as TaskRunner.
 */
final class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    static void execute(Runnable task) {
        TaskRunner.execute(task);
    }
}
