// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A signal read by calling a method found by reflection; run() fills taskResult. */
public abstract class ReflectiveTask implements Runnable {

    /** What a task found. */
    public static class TaskResult {
        public Long id;
    }

    protected final TaskResult taskResult = new TaskResult();
    protected final Method method;
    protected final callbacks.ResultCallback callback;

    protected ReflectiveTask(TaskContext taskContext, String methodName, String className,
                             callbacks.ResultCallback callback, int result, int id) {
        this.method = taskContext.getMethod(className, methodName);
        this.callback = callback;
    }

    protected abstract void execute() throws IllegalAccessException, InvocationTargetException;

    @Override
    public void run() {
        if (method == null) {
            return;
        }
        try {
            execute();
        } catch (IllegalAccessException | InvocationTargetException e) {
            taskResult.id = -1L;
        }
    }

    public Long getId() {
        return taskResult.id;
    }
}
