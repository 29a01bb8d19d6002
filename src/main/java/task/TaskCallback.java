/*
 * Reports a device task's end to the code that started it.
 */
package task;

import java.util.ArrayList;

/**
 * Told when a device task ends, with its name and whether it succeeded; a task that gathers data
 * hands the replies on too.
 */
public interface TaskCallback {

    void onTaskResult(boolean success, String taskId);

    /**
     * Drops the data and forwards to the two-argument form, so implementers that need no replies
     * override only that one.
     */
    default void onTaskResult(boolean success, String taskId, ArrayList<String> data) {
        onTaskResult(success, taskId);
    }
}
