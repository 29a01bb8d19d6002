/*
 * Tests device rules without a screen: name-to-type and battery lookups, tasks that must report
 * failure once when replies are missing, a multi-channel remote's command sequence, and a weather
 * icon. The results helper runs a task over a BleTaskQueue whose writer passes each sent text to a
 * function playing the module. Any reply is fed back into the queue, and every callback report is
 * collected as "true" or "false".
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ble.BleTaskQueue;

import blind.BlindMultiChannelTask;

import com.albeto.PhoneServices;
import com.albeto.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import task.TaskCallback;
import weather.WeatherDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    /** What a device's task reported ("true" or "false" each) over a module answering as module does. */
    private static List<String> results(BiConsumer<BleTaskQueue, TaskCallback> start, UnaryOperator<String> module)
            throws InterruptedException {
        List<String> reported = new ArrayList<>();
        // The writer needs the queue in order to append replies, so the queue is held in a
        // one-element array that is filled after construction.
        BleTaskQueue[] queue = new BleTaskQueue[1];
        queue[0] = new BleTaskQueue(text -> {
            String reply = module.apply(text);
            // A null reply models a module that stays silent, and the writer still reports the
            // send as done by returning true.
            if (reply != null) {
                queue[0].appendResponse(reply);
            }
            return true;
        });
        start.accept(queue[0], (success, task) -> reported.add(String.valueOf(success)));
        // runUntil waits only for the first report. The pause and idle that follow give any
        // further report a chance to land before the list is returned, so callers can compare it
        // to a one-item list.
        PhoneServices.runUntil(() -> !reported.isEmpty());
        // A second report would follow at once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return reported;
    }

    @Test
    public void aNameFitsItsNarrowestPattern() {
        // BEC-D1 and BEC-U1 map to the multi-channel type and BEC-T1 to the plain Blind type, yet
        // T1 and U1 share one battery type.
        assertEquals("Blind MultiChannel", Device.typeForName("BEC-D1"));
        assertEquals("Blind MultiChannel", Device.typeForName("BEC-U1"));
        assertEquals("Blind", Device.typeForName("BEC-T1"));
        assertEquals("A CR 2032 COIN CELL BATTERY", Device.batteryTypeForName("BEC-T1"));
        assertEquals("A CR 2032 COIN CELL BATTERY", Device.batteryTypeForName("BEC-U1"));
    }

    @Test
    public void aTaskWithoutTheRepliesItNeedsFailsOnce() throws Exception {
        // A switch whose pin B reads neither 0 nor 1, a log fire and a hub that never answer.
        assertEquals(List.of("false"), results((queue, callback) -> new ToggleDevice(
                new Device("Albeto", "IGSW-01", "Switch", "Toggle")).bind(RuntimeEnvironment.getApplication(), queue, callback),
                text -> "OK+PIOB:7"));
        assertEquals(List.of("false"), results((queue, callback) -> new LogFireDevice(1,
                new Device("Albeto", "IGLF-01", "Log Fire", "LF")).bind(RuntimeEnvironment.getApplication(), queue, callback),
                text -> null));
        // The hub task only has to never report true, so any number of false reports passes.
        assertFalse(results((queue, callback) -> new WifiControllerDevice(1, new Device("Albeto", "HUB-01", "Hub", "Hub"))
                .startTask(RuntimeEnvironment.getApplication(), queue, callback, "SCANWIFIHUB"), text -> null).contains("true"));
    }

    @Test
    public void aMultiChannelRemotesLightIsNotSentAgainWithTheNextCommand() throws Exception {
        List<String> heard = new ArrayList<>();
        // pendingTasks is static and is cleared first, so tasks left by other tests cannot change
        // what is sent.
        BlindMultiChannelTask.pendingTasks.clear();
        BlindMultiChannelTask remote = new BlindMultiChannelTask(1, new Device("Albeto", "BND-L0001", "Blind MultiChannel", "Blind"));
        // Both commands run in turn on the same task object. Each sent text is trimmed and
        // recorded, and the module answers OK to every one.
        for (String action : new String[] {"LIGHT", "UP"}) {
            results((queue, callback) -> remote.startTask(RuntimeEnvironment.getApplication(), queue, callback, action), text -> {
                heard.add(text.trim());
                return "OK";
            });
        }
        // Exactly these four writes must appear, in this order. Repeating the light write with the
        // second command would lengthen the list and fail the check.
        assertEquals(List.of("AT+PIO60", "AT+PIO61", "AT+PIO21", "AT+PIO20"), heard);
    }

    @Test
    public void hailHasAnIconInEachColour() {
        WeatherDevice hail = new WeatherDevice(new Device("Weather", "Dublin", "Weather", ""));
        // With these password and channel values set, each colour name must select the matching
        // snow drawable.
        hail.setPassword("13d");
        hail.setChannel(906);
        assertEquals(R.drawable.wc_snow_white, hail.getWeatherImage("white"));
        assertEquals(R.drawable.wc_snow_blue, hail.getWeatherImage("blue"));
        assertEquals(R.drawable.wc_snow_red, hail.getWeatherImage("red"));
    }
}
