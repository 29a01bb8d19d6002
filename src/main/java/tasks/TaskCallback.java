/*
 * Lets a command runner read and clear the replies collected so far, and report each command's
 * success with its replies, or its failure.
 */
package tasks;

import java.util.ArrayList;

/**
 * The ESP32 hub screens' side of a command run: the text the hub sent back, and how each task
 * ended.
 */
public interface TaskCallback {

    ArrayList<String> getResponseList();

    String getResponseText();

    void clearResponses();

    void onTaskComplete(boolean success, String command, ArrayList<String> responses);

    void onTaskFailed(boolean success, String command);
}
