/*
 * Robolectric tests that drive device screens against simulated Bluetooth modules placed with
 * BleRadio, after PhoneServices.install has set up the phone. Each screen is either built from an
 * intent carrying "Device" and "Zone" extras or opened by tapping a device in a stored zone
 * through ZoneJobsTest. The tests then pump the loopers with PhoneServices.runUntil until the
 * module or the device database shows the expected result. storedState reads a device's saved
 * state back from DeviceDb. LogFireModule counts pulse commands, so a test can prove that each
 * fire got exactly its own two pulses.
 */
package com.albeto.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.database.DeviceDb;
import app.ui.attrs.Zone;

import com.albeto.BleRadio;
import com.albeto.PhoneServices;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;
import com.albeto.ZoneJobsTest;

import ble.BleCommands;

import device.Device;
import devices.Hm10Module;

import java.time.Duration;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @Test
    public void theMomentarySwitchSetsItsModuleAndLeavesPinBOn() throws Exception {
        // Every test installs the phone services first, before any module is placed or any screen
        // is built.
        PhoneServices.install();
        Hm10Module module = new Hm10Module("IGSW-01", "00:11:22:33:44:55", 21.5, 87);
        BleRadio.place(module);
        Zone home = ZoneJobsTest.storedZone();
        Device device = new Device("Albeto", "IGSW-01", "Switch", "Momentary");
        // The device is given the placed module's address and is already marked connected, so the
        // screen starts with a link to that module and no tap.
        device.setDeviceAddress(module.getAddress());
        device.setConnected(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToggleMomentaryActivity.class)
                .putExtra("Device", device).putExtra("Zone", home);

        ToggleMomentaryActivity screen = Robolectric.buildActivity(ToggleMomentaryActivity.class, intent).setup().get();
        // Runs the main-looper work that was posted during setup, so the connection state has
        // settled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isConnected());

        // The handler is called directly with a null view, so this only works while the handler
        // ignores its argument.
        screen.onClickToggleButton(null);
        View progress = screen.findViewById(R.id.pb_ToggleMomentary);
        // Waits only until the bar stops being VISIBLE; the next line then pins it to INVISIBLE,
        // which rules out GONE.
        PhoneServices.runUntil(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertTrue(module.isPinHigh('B'));
        // Compares the module's reply with the exact literal the switch is expected to leave
        // behind.
        assertEquals("OK+Get:3FF", module.answer("AT+AFTC?"));
        assertTrue(screen.commandTask.lastReplyMatched());
    }

    @Test
    public void aLogFireTappedInItsZoneIsPulsedAndSavedOnAndItsScreenOpensAndConnects() throws Exception {
        PhoneServices.install();
        LogFireModule fire = new LogFireModule("IGLF-01", "00:11:22:33:44:88");
        BleRadio.place(fire);
        // The final true is the in-range flag, which the thermostat helper calls inRange; the
        // returned intent is the screen that the tap started.
        Intent opened = ZoneJobsTest.tapInZone(ZoneJobsTest.storedZone(), "IGLF-01", "Log Fire", "LF",
                "00:11:22:33:44:88", true);
        assertEquals(LogFireActivity.class.getName(), opened.getComponent().getClassName());
        // The fire's screen opens over the zone screen, which Android pauses and stops.
        ZoneJobsTest.lastZoneScreen.pause();
        LogFireActivity screen = Robolectric.buildActivity(LogFireActivity.class, opened).setup().get();
        ZoneJobsTest.lastZoneScreen.stop();
        assertEquals("Off", ((TextView) screen.findViewById(R.id.controllerValue)).getText().toString());

        // The screen asks for Bluetooth to be enabled through a result request; answering
        // RESULT_OK lets its connection go ahead.
        Intent enable = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(screen).receiveResult(enable, Activity.RESULT_OK, null);
        // Makes the fire's address discoverable at a signal strength of -50, which the screen's
        // scan needs before it can report connected.
        BleRadio.seeInRange("00:11:22:33:44:88", -50);
        PhoneServices.runUntil(() -> screen.connected);
        assertTrue(screen.connected);

        // Meanwhile the tap's own link ran the fire's pulse sequence, and the zone saved its new state.
        PhoneServices.runUntil(() -> fire.pulses == 2);
        // The tapped fire is stored under id 1, so its row is polled until the zone saves "On".
        PhoneServices.runUntil(() -> "On".equals(storedState(1)));
        assertEquals("On", storedState(1));
    }

    @Test
    public void twoLogFiresTappedOneAfterTheOtherEachGetTheirOwnPulses() throws Exception {
        PhoneServices.install();
        LogFireModule first = new LogFireModule("IGLF-01", "00:11:22:33:44:88");
        LogFireModule second = new LogFireModule("IGLF-02", "00:11:22:33:44:89");
        BleRadio.place(first);
        BleRadio.place(second);
        Zone home = ZoneJobsTest.storedZone();
        ZoneJobsTest.tapInZone(home, first.getName(), "Log Fire", "LF", first.getAddress(), true);
        // Each fire's screen opens over its zone screen, which Android pauses and stops.
        ActivityController<ZoneContentsActivity> under = ZoneJobsTest.lastZoneScreen;
        // The zone screen must be paused and stopped while the fire's screen is on top, or the
        // restart below would be out of order.
        under.pause().stop();
        PhoneServices.runUntil(() -> first.pulses == 2);
        PhoneServices.runUntil(() -> "On".equals(storedState(1)));
        assertEquals("On", storedState(1));
        // The second fire is stored as id 2 only after the first tap is done, so it first appears
        // when the zone screen is rebuilt, at grid position 1.
        ZoneJobsTest.storeDevice(home, 2, second.getName(), "Log Fire", "LF", second.getAddress());

        // Back from the first fire's screen, the zone screen starts a new one of itself in its place.
        under.restart().resume();
        // On restart the zone screen starts a fresh copy of itself and finishes; that intent is
        // taken from here to build the new screen.
        Intent again = shadowOf(under.get()).getNextStartedActivity();
        assertEquals(ZoneContentsActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(under.get().isFinishing());
        under.pause().stop();
        ActivityController<ZoneContentsActivity> newer = Robolectric.buildActivity(ZoneContentsActivity.class, again).setup();
        ZoneContentsActivity zone = newer.get();
        GridView grid = zone.findViewById(R.id.lists);
        BleRadio.seeInRange(second.getAddress(), -50);
        // Polls grid item 1, the second fire, until its own scan marks it connected, before it is
        // tapped.
        PhoneServices.runUntil(() -> ((Device) grid.getAdapter().getItem(1)).isConnected());
        // Advances the paused main-looper clock by one second so timed work queued by the new zone
        // screen can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap's task runs beside the scans still in their rounds, as on the phone's thread pool.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        grid.performItemClick(null, 1, 0);
        // Gives the tap's delayed main-looper work 600 ms to start the fire's screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(LogFireActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
        newer.pause().stop();
        PhoneServices.runUntil(() -> second.pulses == 2);
        PhoneServices.runUntil(() -> "On".equals(storedState(2)));
        assertEquals("On", storedState(2));
        // The first fire still has exactly 2, so tapping the second sent no pulses to the first.
        assertEquals(2, first.pulses);
        assertEquals(2, second.pulses);
    }

    @Test
    public void aFireThatIsOnShowsItsFlamesUncovered() {
        PhoneServices.install();
        Device fire = new Device("Albeto", "IGLF-01", "Log Fire", "LF");
        fire.setState("On");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogFireActivity.class)
                .putExtra("Device", fire).putExtra("Zone", ZoneJobsTest.storedZone());
        LogFireActivity screen = Robolectric.buildActivity(LogFireActivity.class, intent).setup().get();
        // With the stored state "On", the value shows "35", and the fire cover is collapsed to
        // zero height.
        assertEquals("35", ((TextView) screen.findViewById(R.id.controllerValue)).getText().toString());
        assertEquals(0, screen.findViewById(R.id.fireCover).getLayoutParams().height);
    }

    /**
     * Opens a new DeviceDb for each call and closes it before returning; a missing id gives null,
     * so the "On".equals polls stay false instead of throwing.
     */
    private static String storedState(int id) {
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        Device device = devices.getDeviceById(id);
        devices.close();
        return device == null ? null : device.getState();
    }

    /** A log fire's module that counts the pulses it is sent. */
    private static final class LogFireModule extends Hm10Module {
        /**
         * Incremented only inside the synchronized answer, once for each pulse command received.
         */
        int pulses;

        LogFireModule(String name, String address) {
            super(name, address, 20, 90);
        }

        @Override
        public synchronized String answer(String command) {
            // Trims the command so whitespace around it still counts; the reply itself always
            // comes from the plain module.
            if (command.trim().equals(BleCommands.Commands.pulseCommand)) {
                pulses++;
            }
            return super.answer(command);
        }
    }
}
