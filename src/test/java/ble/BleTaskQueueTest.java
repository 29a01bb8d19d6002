/*
 * Drives BleTaskQueue with a write function that answers pin commands by feeding replies back
 * through appendResponse, the way notifications arrive. A batch reports its last step and joined
 * replies to a callback, which runBatch waits for while idling the main looper; sendCommand
 * returns whether the reply matched a regular expression.
 */
package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleTaskQueueTest {

    private BleTaskQueue queue;

    /** Answers "AT+PIOxy" with "OK+PIOx:y" in two notifications; answers nothing else. */
    private boolean answerPins(String text) {
        if (text.startsWith("AT+PIO") && text.length() == 8) {
            queue.appendResponse("OK+PIO");
            queue.appendResponse(text.charAt(6) + ":" + text.charAt(7));
        }
        // Returning true for every text tells the queue each write went out, even when no reply
        // follows.
        return true;
    }

    private Object[] runBatch(String... commands) throws InterruptedException {
        ArrayList<BleCommand> batch = new ArrayList<>();
        for (String command : commands) {
            batch.add(new BleCommand(command, 50));
        }
        Object[] received = new Object[2];
        queue.enqueue(batch, (taskId, step, result) -> {
            received[0] = step;
            received[1] = result;
        }, "UP", 0);
        // Up to 100 rounds of a 20 ms sleep and a main-looper idle, about 2 seconds, until the
        // callback sets the step; on time-out both slots stay null.
        for (int i = 0; i < 100 && received[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return received;
    }

    @Test
    public void repliesAreParsed() {
        assertEquals(85, BleCommands.parseBattery("OK+Get:085"));
        assertEquals(23.5f, BleCommands.parseTemperature("OK+Get:023.50"), 1e-6);
    }

    @Test
    public void batchRepliesArriveJoinedInOrderAndASilentCommandFailsTheBatch() throws Exception {
        queue = new BleTaskQueue(this::answerPins);

        Object[] done = runBatch("AT+PIO21", "AT+PIO20");
        // The step is 1, the last command's index, and the result lists each reply joined from its
        // two notifications, in send order.
        assertEquals(1, done[0]);
        assertEquals(Arrays.asList("OK+PIO2:1", "OK+PIO2:0"), (List<?>) done[1]);

        // "AT+NAME?" gets no answer, so the batch still ends at step 1 but with a null result.
        done = runBatch("AT+PIO21", "AT+NAME?");
        assertEquals(1, done[0]);
        assertNull(done[1]);
    }

    @Test
    public void sentCommandsAreMatchedAgainstTheExpectedReply() {
        queue = new BleTaskQueue(this::answerPins);
        // The pattern is a regular expression: PIOB_OFF's reply does not match "OK+PIOB:1", and
        // PRESS returns false even under a pattern that allows either state.
        assertTrue(queue.sendCommand(BleCommands.Command.PIOB_ON, "OK\\+PIOB:1"));
        assertFalse(queue.sendCommand(BleCommands.Command.PIOB_OFF, "OK\\+PIOB:1"));
        assertFalse(queue.sendCommand(BleCommands.Command.PRESS, "OK\\+PIOB:[01]"));
    }
}
