/*
 * One callback per answered batch; a null result marks failure, so check it before reading
 * replies.
 */
package task;

import java.util.ArrayList;

/**
 * Told by the BLE queue when a batch of commands has been answered: the next step, and the
 * replies in command order, or null when the batch failed.
 */
public interface StepListener {

    void onBleTaskStepComplete(String taskId, int step, ArrayList<String> result);
}
