/*
 * Robolectric tests for the thermostat screens, each run against a simulated Modbus thermostat
 * whose registers the tests read back. open() sets up the common path: it places the module,
 * stores an options row under the thermostat's name, taps the thermostat in a zone and builds the
 * screen that the tap started. The tests press the screen's controls, then poll with
 * PhoneServices.runUntil until commandTask exists and reconnectPending is false before checking
 * registers. The assertions expect set points in registers 16 and 14 as twice the degrees plus 20.
 * stored() reads a ThermostatOption back by name to check saved choices.
 */
package com.albeto.Device.Thermostat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.DeviceDb;
import app.database.ScheduleDb;
import app.database.ThermostatOptionDb;
import app.thermostat.ThermostatOption;
import app.ui.attrs.Zone;

import com.albeto.BleRadio;
import com.albeto.Device.Thermostat2Activity;
import com.albeto.LocalNetwork;
import com.albeto.PhoneServices;
import com.albeto.R;
import com.albeto.Schedule.SchedulesActivity;
import com.albeto.ZoneJobsTest;

import com.triggertrap.seekarc.SeekArc;

import device.Device;

import config.AppFlags;

import devices.ModbusThermostat;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class ThermostatJobsTest {


    /** A thermostat added as BleTapAddDevice adds one (with its options row), tapped in its zone. */
    static ThermostatActivity open(Zone home, ModbusThermostat thermostat, boolean inRange) throws Exception {
        // Installs the phone services itself, so callers that store rows first, such as the
        // weather test, do that before calling open.
        PhoneServices.install();
        BleRadio.place(thermostat);
        ThermostatOptionDb options = new ThermostatOptionDb(RuntimeEnvironment.getApplication());
        options.open();
        // The options row must exist before the tap, because stored() and the screen both look it
        // up by the thermostat's name.
        options.insert(RuntimeEnvironment.getApplication(), new ThermostatOption(thermostat.getName()));
        options.close();
        Intent intent = ZoneJobsTest.tapInZone(home, thermostat.getName(), "Thermostat", "Thermostat",
                thermostat.getAddress(), inRange);
        // Makes sure the tap opened ThermostatActivity before a screen is built from that intent.
        assertEquals(ThermostatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ThermostatActivity.class, intent).setup().get();
    }

    /**
     * The test relies on measured sizes, the dial's width and the text's line count, which it
     * takes from Robolectric's native graphics mode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overBleOffLocksTheDialAndHeatAndTheSnappedSetPointAreSentAndTracked() throws Exception {
        // The last argument is the room temperature the module reports; the LAN test reads its
        // 21.4 back.
        ModbusThermostat thermostat = new ModbusThermostat("TST-0001", "00:11:22:33:44:90", 7, 20);
        ThermostatActivity screen = open(ZoneJobsTest.storedZone(), thermostat, true);
        // First waits for the command link to exist, then for its connection to settle, before any
        // control is pressed.
        PhoneServices.runUntil(() -> screen.commandTask != null);
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        assertTrue(stored("TST-0001").isCelsius());

        SeekArc dial = screen.findViewById(R.id.thermostat_sa_temp);
        screen.thermoibOffOnClick(null);
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        // Off is expected to write 0 to register 1, and the processing bar to be hidden once it is
        // done.
        assertEquals(0, thermostat.register(1));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.thermostat_pb_processing).getVisibility());
        // Off locks the dial: a drag to its top changes nothing.
        int setPoint = dial.getProgress();
        // A press and release at the top centre of the dial would move the set point if the dial
        // were unlocked.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, 0, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, dial.getWidth() / 2f, 0, 0));
        assertEquals(setPoint, dial.getProgress());
        screen.thermoibCoolOnClick(null);
        // Cool while off leaves nothing pending right after the click, so no command was started.
        assertFalse(screen.reconnectPending);
        screen.thermoibHeatOnClick(null);
        // Heat is expected to write 2 to register 1 and to show the degree symbol again.
        PhoneServices.runUntil(() -> thermostat.register(1) == 2 && !screen.reconnectPending);
        assertEquals(2, thermostat.register(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.thermostat_tv_tempV_symbol).getVisibility());

        // The dial is set directly, then a release is sent so the screen sends the new set point.
        dial.setProgress(20);
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PhoneServices.runUntil(() -> thermostat.register(16) != 0 && !screen.reconnectPending);
        // Progress 20 is expected to arrive as 40 in register 16: 2 * 10 + 20.
        assertEquals(2 * 10 + 20, thermostat.register(16));
        // Above the room's 20 degrees, the arc tracks the set point while it goes out.
        dial.setProgress(80);
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Progress 80 must go above 2 * 20 + 20 = 60, so above 20 degrees.
        PhoneServices.runUntil(() -> thermostat.register(16) > 2 * 20 + 20 && !screen.reconnectPending);
        assertTrue(thermostat.register(16) > 2 * 20 + 20);
        // The degree text must still fit on one line at the higher value.
        assertEquals(1, ((TextView) screen.findViewById(R.id.thermostat_tv_tempV)).getLineCount());
    }

    @Test
    public void theWeatherTileShowsTheZonesRainAndTheTimerTurnsBlueInTheScheduleAndOpensIt() throws Exception {
        ScheduleDb schedules = new ScheduleDb(RuntimeEnvironment.getApplication());
        schedules.open();
        // Stores a HEAT schedule for TST-0002 before the screen opens, so the timer can later
        // match the heat mode.
        schedules.createSchedule(RuntimeEnvironment.getApplication(), "TST-0002", 0, 0, 0, true, 0x7F, "HEAT", "24°", "");
        schedules.close();
        ModbusThermostat thermostat = new ModbusThermostat("TST-0002", "00:11:22:33:44:91", 7, 20);
        Zone home = ZoneJobsTest.storedZone();
        DeviceDb devices = new DeviceDb(RuntimeEnvironment.getApplication());
        devices.open();
        // A weather row stored in the same zone feeds the weather tile; the test expects the
        // moderate-rain blue icon from it.
        devices.createDevice(RuntimeEnvironment.getApplication(), 9, home.getId(), "Weather", "Dublin", "Weather", "", "12.5", "",
                "10d", 502, "heavy rain", "", "", 0, "", 0, "", 0, "", 0, "", 0);
        devices.close();
        ThermostatActivity screen = open(home, thermostat, true);
        ImageView weather = screen.findViewById(R.id.thermostat_iv_weather);
        assertEquals(R.drawable.wc_moderaterain_blue, shadowOf(weather.getDrawable()).getCreatedFromResId());
        ImageButton timer = screen.findViewById(R.id.thermostat_ib_timer);
        // The timer is grey while no mode matches the schedule; choosing Heat turns it blue.
        assertEquals(R.drawable.thermo_timer_100_grey, shadowOf(timer.getDrawable()).getCreatedFromResId());

        screen.thermoibHeatOnClick(null);
        assertEquals(R.drawable.thermo_timer_100_blue, shadowOf(timer.getDrawable()).getCreatedFromResId());
        timer.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchedulesActivity.class.getName(), opened.getComponent().getClassName());
        // The schedules screen receives the thermostat as its "Device" extra, identified by its
        // name.
        assertEquals("TST-0002", ((Device) opened.getSerializableExtra("Device")).getName());
    }

    @Test
    public void theFanPresetsAndUnitAreChosenAndStored() throws Exception {
        ModbusThermostat thermostat = new ModbusThermostat("TST-0003", "00:11:22:33:44:92", 7, 20);
        ThermostatActivity screen = open(ZoneJobsTest.storedZone(), thermostat, true);
        screen.thermoibFanOnClick(null);
        // One fan click stores fan mode 1 in the options row.
        assertEquals(1, stored("TST-0003").getFanMode());

        screen.thermoibFavOnClick(null);
        // Idling commits the dialog fragment, so the tag lookup below can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("fragment_edit_name")).getDialog()
                .findViewById(R.id.thermo_fav_hotdog).performClick();
        ThermostatOption hotdog = stored("TST-0003");
        assertEquals("thermo_hotdog", hotdog.getDisplayName());
        // Picking a preset stores its temperature as the set point and its name as the display
        // name.
        assertEquals(hotdog.getConfig().getCurrentCustomMode().getTemperature(), hotdog.getSetTemp(), 1e-6);

        screen.thermoibSettingOnClick(null);
        // The settings dialog is found under the tag "test", after idling so it is committed.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("test")).getDialog()
                .findViewById(R.id.thermo_setting_degree_fah).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ThermostatOption fahrenheit = stored("TST-0003");
        assertTrue(fahrenheit.isFahrenheit());
        // After the switch to Fahrenheit, the current custom mode's temperature must have been
        // converted, so it is above 50.
        assertTrue(fahrenheit.getConfig().getCurrentCustomMode().getTemperature() > 50);
        // Eco in auto or off is 20 degrees Celsius, so 68 in Fahrenheit.
        assertEquals(68, fahrenheit.getConfig().getCustomMode("thermo_eco", 0).getTemperature());
    }

    @Test
    public void theTestScreenSendsEachCommandAndIsReadyForTheNext() throws Exception {
        PhoneServices.install();
        ModbusThermostat thermostat = new ModbusThermostat("TST-0004", "00:11:22:33:44:93", 7, 20);
        BleRadio.place(thermostat);
        Device device = new Device("Albeto", "TST-0004", "Thermostat", "Thermostat");
        device.setDeviceAddress(thermostat.getAddress());
        device.setConnected(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Thermostat2Activity.class)
                .putExtra("Device", device).putExtra("Zone", ZoneJobsTest.storedZone());
        Thermostat2Activity screen = Robolectric.buildActivity(Thermostat2Activity.class, intent).setup().get();
        // Thermostat2Activity is built straight from the intent with a connected device; the wait
        // lets its link settle first.
        PhoneServices.runUntil(() -> screen.commandTask != null && !screen.reconnectPending);

        screen.onThermoHeatingClick(null);
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        assertEquals(2, thermostat.register(1));
        screen.onThermoSet30Click(null);
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        // Set 30 is expected to arrive as 2 * 30 + 20 = 80 in register 16.
        assertEquals(2 * 30 + 20, thermostat.register(16));
        screen.onThemoOffClick(null);
        PhoneServices.runUntil(() -> !screen.reconnectPending);
        assertEquals(0, thermostat.register(1));
        // After the last command, the screen's progress bar must be hidden, ready for the next
        // one.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pbThemoScreen).getVisibility());
    }

    @Test
    public void onTheLanTheRegistersAreReadAndTheSetPointAndFanWritten() throws Exception {
        // Starts the vendor server and points AppFlags at it; the finally block stops it and
        // clears the flag so later tests do not see it.
        VendorServer server = VendorServer.start();
        AppFlags.server = server.getAddress();
        try {
            ModbusThermostat thermostat = new ModbusThermostat("IGTST-0001", "00:11:22:33:44:94", 7, 21.4);
            server.lanDevices.put("127.0.0.1", thermostat::answerForm);
            ThermostatActivity screen = open(ZoneJobsTest.storedZone(), thermostat, true);
            // Advertises the thermostat on the local network so the screen can reach it over the
            // LAN instead of Bluetooth.
            LocalNetwork.advertise("IGTST-0001");
            // Exact float comparison holds because the module and the check use the same 21.4
            // literal.
            PhoneServices.runUntil(() -> stored("IGTST-0001").getCurrentTemp() == 21.4f);
            assertEquals(21.4f, stored("IGTST-0001").getCurrentTemp(), 1e-6);
            // The room's arc goes to the temperature read.
            ThermostatActivity.DecoArcController arc = screen.arcController;
            // Polls until the heating series sits exactly at the controller's current progress for
            // the temperature read.
            PhoneServices.runUntil(() -> arc.decoView.getPosition(arc.heatingSeries) == arc.getCurrentProgress());
            assertEquals(arc.getCurrentProgress(), arc.decoView.getPosition(arc.heatingSeries), 1e-6);

            screen.thermoibFanOnClick(null);
            // Over the LAN, a fan click is expected to write 1 to register 2.
            PhoneServices.runUntil(() -> thermostat.register(2) == 1);
            assertEquals(1, thermostat.register(2));

            screen.thermoibHeatOnClick(null);
            screen.onModeSelected("thermo_hotdog");
            // The preset's set point is read back from the stored option; over the LAN it goes to
            // register 14, encoded as twice it plus 20.
            float hotdog = stored("IGTST-0001").getSetTemp();
            PhoneServices.runUntil(() -> thermostat.register(14) == 2 * hotdog + 20);
            assertEquals(2 * hotdog + 20, thermostat.register(14), 1e-6);
        } finally {
            server.stop();
            AppFlags.server = null;
        }
    }

    /**
     * Opens a new options database for each lookup and closes it before returning the row found by
     * name.
     */
    private static ThermostatOption stored(String name) {
        ThermostatOptionDb options = new ThermostatOptionDb(RuntimeEnvironment.getApplication());
        options.open();
        ThermostatOption option = options.getByName(name);
        options.close();
        return option;
    }
}
