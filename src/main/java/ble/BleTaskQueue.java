/*
 * A single worker thread runs each batch, so batches never overlap and finish in the order they
 * were queued. The GATT side feeds the module's text in through appendResponse, which fills a
 * shared buffer and wakes the waiting exchange. sendCommand uses the same exchange directly, on
 * the caller's thread.
 */
package ble;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import task.StepListener;

/**
 * Sends batches of commands to the connected module, one command at a time. After each write it
 * waits the command's delay and takes the text the module sent back in that time (several
 * notifications of one reply are joined). When the whole batch is answered, the listener gets the
 * next step and the replies on the main thread; a write that fails or goes unanswered ends the
 * batch with null replies. Batches run in the order they were queued.
 */
public class BleTaskQueue {

    /** Writes one command's text to the module's serial characteristic. */
    public interface Writer {
        boolean write(String text);
    }

    private static final String TAG = "BleTaskQueue";

    private final Writer writer;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The single reply buffer; it is also the lock and the monitor that exchange waits on, and
     * every access is synchronized on it.
     */
    private final StringBuilder reply = new StringBuilder();
    /**
     * Volatile because sendCommand and lastReplyMatched may run on different threads.
     */
    private volatile boolean lastReplyMatched;

    public BleTaskQueue(Writer writer) {
        this.writer = writer;
    }

    /** Called with each text notification from the module. */
    public void appendResponse(String text) {
        synchronized (reply) {
            reply.append(text);
            // This wakes exchange early, but exchange goes back to waiting until its deadline, so
            // later pieces of the same reply are still collected.
            reply.notifyAll();
        }
    }

    public void enqueue(ArrayList<BleCommand> commands, StepListener listener, String taskId, int step) {
        worker.execute(() -> {
            ArrayList<String> replies = new ArrayList<>();
            for (BleCommand command : commands) {
                String answer = exchange(command.getText(), command.getDelayMs());
                if (answer == null) {
                    Log.e(TAG, taskId + ": no reply to " + command.getText());
                    // Null replies tell the listener that the batch failed; the remaining commands
                    // are not sent.
                    replies = null;
                    break;
                }
                replies.add(answer);
            }
            // Copied to an effectively final local so the main-thread lambda can capture it.
            ArrayList<String> result = replies;
            // The listener hears step + 1; for example, a batch queued as step 2 reports step 3.
            mainHandler.post(() -> listener.onBleTaskStepComplete(taskId, step + 1, result));
        });
    }

    public void startTasks(ArrayList<BleCommand> commands, StepListener listener, String taskId, int step) {
        enqueue(commands, listener, taskId, step);
    }

    public void enqueueSingle(BleCommand command, StepListener listener, String taskId, int step) {
        ArrayList<BleCommand> commands = new ArrayList<>();
        commands.add(command);
        enqueue(commands, listener, taskId, step);
    }

    /**
     * Sends one command and waits on the calling thread, up to a second, for a reply that matches
     * expectedReplyRegex. Returns whether one came; not for the main thread.
     */
    public boolean sendCommand(BleCommands.Command command, String expectedReplyRegex) {
        String answer = exchange(command.getText(), 1000);
        // matches needs the whole reply to fit the regex; for example, "OK\\+Set:3FF" matches
        // "OK+Set:3FF" but not the same text with more after it.
        boolean matched = answer != null && answer.matches(expectedReplyRegex);
        if (!matched) {
            Log.e(TAG, command + ": unexpected reply " + answer);
        }
        lastReplyMatched = matched;
        return matched;
    }

    /** Whether the last sendCommand got the reply it expected. */
    public boolean lastReplyMatched() {
        return lastReplyMatched;
    }

    /** Writes text and returns what came back within delayMs, or null when nothing did. */
    private String exchange(String text, long delayMs) {
        synchronized (reply) {
            // Cleared before writing, so that text left over from an earlier command is not taken
            // as this command's reply.
            reply.setLength(0);
        }
        if (!writer.write(text)) {
            return null;
        }
        // Deadline-based: each timed wait uses only the time that is left, so early or spurious
        // wake-ups never stretch the total wait past delayMs.
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delayMs);
        synchronized (reply) {
            long left;
            while ((left = deadline - System.nanoTime()) > 0) {
                try {
                    TimeUnit.NANOSECONDS.timedWait(reply, left);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller and reports that no reply came.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            // A buffer still empty at the deadline means nothing came, and that is returned as
            // null rather than as an empty string.
            return reply.length() == 0 ? null : reply.toString();
        }
    }
}
