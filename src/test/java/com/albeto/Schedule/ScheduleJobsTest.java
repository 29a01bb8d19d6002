/*
 * Tests blind schedules through the schedule list, the wizard that builds a schedule, and the
 * list's row controls, reading ScheduleDb directly to check what was stored. The first test runs
 * against a VendorServer whose address is in AppFlags.server. The wizard's result is delivered by
 * hand, the schedule reaches the server and then storage, and it is deleted through the row's
 * confirm dialog. After the server stops, the same result ends in a warning dialog. The other
 * tests check schedule equality, the wizard's preset time and finish button, the day list's
 * default ticks, and editing a stored row in place.
 */
package com.albeto.Schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.database.ScheduleDb;
import app.ui.attrs.Zone;

import com.albeto.PhoneServices;
import com.albeto.R;

import config.AppFlags;

import device.Device;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.VendorServer;
import wizard.MultiChoicePageFragment;
import wizardmodel.PageState;

@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    @Test
    public void aBlindScheduleFromTheWizardIsListedSentOnceADayStoredAndDeletedFromThePhone() throws Exception {
        VendorServer server = VendorServer.start();
        AppFlags.server = server.getAddress();
        try {
            Device blind = new Device("Albeto", "BND-S0001", "Blind", "Single Channel Series");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchedulesActivity.class)
                    .putExtra("Device", blind).putExtra("Zone", new Zone("Home", "Dublin"));
            SchedulesActivity schedules = Robolectric.buildActivity(SchedulesActivity.class, intent).setup().get();
            schedules.schedulesAddNewScheduleOnClick(null);
            Intent wizard = shadowOf(schedules).getNextStartedActivity();
            assertEquals(ScheduleWizardActivity.class.getName(), wizard.getComponent().getClassName());

            Intent finished = new Intent().putExtra("time", "08:30")
                    .putStringArrayListExtra("days", new ArrayList<>(Arrays.asList("Monday", "Friday")))
                    .putExtra("option", "UP");
            // Result code 121 is the code the wizard itself returns when it finishes, as a later
            // test shows.
            shadowOf(schedules).receiveResult(wizard, 121, finished);
            assertEquals(1, ((ListView) schedules.findViewById(R.id.timer_schedule)).getAdapter().getCount());

            // The schedule is stored once the server has taken both days.
            ScheduleDb stored = new ScheduleDb(RuntimeEnvironment.getApplication());
            stored.open();
            PhoneServices.runUntil(() -> stored.getSchedulesByDeviceChannel("BND-S0001", blind.getChannel()).size() == 1);
            // Two requests reached the server, matching the two chosen days, and the first names
            // the device as remoteName.
            assertEquals(2, server.schedules.size());
            assertEquals("BND-S0001", server.schedules.get(0).get("remoteName"));
            assertEquals(1, stored.getSchedulesByDeviceChannel("BND-S0001", blind.getChannel()).size());
            stored.close();

            ListView list = schedules.findViewById(R.id.timer_schedule);
            // A row view is made straight from the adapter and its delete button is clicked. The
            // delete happens only through the dialog's positive button.
            list.getAdapter().getView(0, null, list).findViewById(R.id.schedule_bt_delete).performClick();
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Delete Warning", shadowOf(warning).getTitle());
            warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles the main looper so work queued by the click has run before the list and the
            // database are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, list.getAdapter().getCount());
            stored.open();
            assertEquals(0, stored.getSchedulesByDeviceChannel("BND-S0001", blind.getChannel()).size());
            stored.close();

            // With the server out of reach, the first day is tried again, then a warning says so.
            server.stop();
            shadowOf(schedules).receiveResult(wizard, 121, finished);
            // The delete warning is compared by identity, so any new dialog ends the wait; its
            // title then tells which dialog it is.
            PhoneServices.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != warning);
            assertEquals("Schedule not saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            AppFlags.server = null;
            server.stop();
        }
    }

    @Test
    public void schedulesWithTheSameFieldsAreEqualWhateverStringsHoldThem() {
        DeviceSchedule first = new DeviceSchedule("BND-S0001", 1, 8, 30);
        DeviceSchedule second = new DeviceSchedule("BND-S0001", 1, 8, 30);
        // new String gives distinct objects with equal text, so the assertion holds only if equals
        // compares the operation by content.
        first.setOperation(new String("UP"));
        second.setOperation(new String("UP"));
        assertEquals(first, second);
    }

    @Test
    public void theBlindWizardShowsItsPresetTimeAndFinishesOnlyOnceACommandIsChosen() {
        Device blind = new Device("Albeto", "BND-S0001", "Blind", "Single Channel Series");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleWizardActivity.class).putExtra("Device", blind);
        ScheduleWizardActivity wizard = Robolectric.buildActivity(ScheduleWizardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TimePicker picker = wizard.findViewById(R.id.wizard_time_picker);
        // The picker starts at 10:20, and finishing without touching it returns "10:20".
        assertEquals(10, picker.getHour());
        assertEquals(20, picker.getMinute());
        ((ViewPager) wizard.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Button finish = wizard.findViewById(R.id.next_button);
        assertFalse(finish.isEnabled());

        // Picking a command is simulated by writing the page data under the key "_" and notifying,
        // which enables the button.
        PageState command = wizard.getPage("Blind Option");
        command.getData().putString("_", "OPEN");
        command.notifyDataChanged();
        assertTrue(finish.isEnabled());
        finish.performClick();
        assertEquals(121, shadowOf(wizard).getResultCode());
        assertEquals("OPEN", shadowOf(wizard).getResultIntent().getStringExtra("option"));
        assertEquals("10:20", shadowOf(wizard).getResultIntent().getStringExtra("time"));
    }

    @Test
    public void onTheDefaultScreenADayBelowTheFoldIsUntickedAndTheChoiceKept() {
        Device blind = new Device("Albeto", "BND-S0001", "Blind", "Single Channel Series");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleWizardActivity.class).putExtra("Device", blind);
        ScheduleWizardActivity wizard = Robolectric.buildActivity(ScheduleWizardActivity.class, intent).setup().get();
        ((ViewPager) wizard.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView days = null;
        for (Fragment page : wizard.getSupportFragmentManager().getFragments()) {
            if (page instanceof MultiChoicePageFragment) {
                days = ((MultiChoicePageFragment) page).getListView();
            }
        }
        int sunday = 6;
        assertTrue(days.getLastVisiblePosition() < sunday);

        // Clicking Sunday leaves Monday to Saturday, so all seven days start ticked and the click
        // removes one.
        days.performItemClick(null, sunday, sunday);
        assertEquals(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"),
                wizard.getPage("Scheduled Days").getData().getStringArrayList("_"));
    }

    @Test
    public void aStoredScheduleIsListedAndItsRowSwitchDaysAndTimeActOnIt() {
        ScheduleDb stored = new ScheduleDb(RuntimeEnvironment.getApplication());
        stored.open();
        // The schedule is written before the screen is built, so the screen lists it from storage
        // alone, with no server.
        stored.createSchedule(RuntimeEnvironment.getApplication(), "BND-S0002", 0, 6, 15, true, 0, "DOWN", "", "");
        stored.close();
        Device blind = new Device("Albeto", "BND-S0002", "Blind", "Single Channel Series");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchedulesActivity.class)
                .putExtra("Device", blind).putExtra("Zone", new Zone("Home", "Dublin"));
        SchedulesActivity schedules = Robolectric.buildActivity(SchedulesActivity.class, intent).setup().get();
        ListView list = schedules.findViewById(R.id.timer_schedule);
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        DeviceSchedule listed = (DeviceSchedule) list.getAdapter().getItem(0);
        ((Switch) row.findViewById(R.id.schedule_sw_state)).setChecked(false);
        // Unchecking the switch changes the listed DeviceSchedule object itself.
        assertFalse(listed.isEnabled());
        int days = listed.getOptionBits();
        row.findViewById(R.id.schedule_repeat_option_monday).performClick();
        // Only a change in the option bits is checked, not which bit Monday uses.
        assertTrue(days != listed.getOptionBits());

        // Tapping the time opens a TimePickerDialog. Setting 7:45 and pressing its positive button
        // rewrites the item at position 0.
        row.findViewById(R.id.schedule_tv_actiontime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceSchedule changed = (DeviceSchedule) list.getAdapter().getItem(0);
        assertEquals(7, changed.getHour());
        assertEquals(45, changed.getMinute());
    }
}
