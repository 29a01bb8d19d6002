/*
 * Robolectric tests of the scheduling code. They check that time strings parse back from both
 * forms they write, that entries sort through the week, and that two settings wizards build, save
 * and restore their pages. Saved state is read as a Bundle holding one sub-Bundle per page key,
 * with each value stored under "_".
 */
package schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import app.thermostat.ThermostatWizardModel;
import blind.BlindSettingsPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.ScheduleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.SettingsPage;
import wizard.WizardHostListener;
import wizardmodel.PageState;

@RunWith(RobolectricTestRunner.class)
public class ScheduleModelTest {

    /**
     * Robolectric supplies the application, and each wizard model in these tests is built on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keys come out in getPageSequence order, so comparing these lists checks both which steps
     * exist and the order they come in.
     */
    private static List<String> keys(SettingsPage model) {
        List<String> keys = new ArrayList<>();
        for (PageState page : model.getPageSequence()) {
            keys.add(page.getKey());
        }
        return keys;
    }

    @Test
    public void timesParseBackFromWhatTheyWriteAndEntriesSortThroughTheWeek() {
        // A one-digit hour parses: "7:05" gives hour 7 and minute 5.
        ScheduleDataParser time = new ScheduleDataParser("7:05");
        assertEquals(7, time.getHour());
        assertEquals(5, time.getMinute());
        time.setTime(21, 30);
        // After setTime(21, 30), the hour must read back from toDataString and the minute from
        // toString.
        assertEquals(21, new ScheduleDataParser(time.toDataString()).getHour());
        assertEquals(30, new ScheduleDataParser(time.toString()).getMinute());

        // Sorting goes by the second argument before the hour. sundayNight has 1 there, so it
        // comes first even though its first argument is 2. The two entries with 2 then sort by
        // hour, 6 before 12.
        ScheduleEntry mondayMorning = new ScheduleEntry(1, 2, 6, 0);
        ScheduleEntry sundayNight = new ScheduleEntry(2, 1, 23, 0);
        ScheduleEntry mondayNoon = new ScheduleEntry(3, 2, 12, 0);
        List<ScheduleEntry> entries = new ArrayList<>(Arrays.asList(mondayNoon, mondayMorning, sundayNight));
        Collections.sort(entries);
        assertEquals(Arrays.asList(sundayNight, mondayMorning, mondayNoon), entries);
    }

    @Test
    public void blindWizardStartsAtTenTwentyOnEveryDay() {
        BlindSettingsPage model = new BlindSettingsPage(context);
        assertEquals(Arrays.asList("Set Time", "Scheduled Days", "Blind Option"), keys(model));
        Bundle saved = model.save();
        // These are the saved defaults before any input: the time is "10:20" and the day list
        // includes Sunday.
        assertEquals("10:20", saved.getBundle("Set Time").getString("_"));
        assertTrue(saved.getBundle("Scheduled Days").getStringArrayList("_").contains("Sunday"));
        assertFalse(model.findByKey("Blind Option").isCompleted());
    }

    @Test
    public void thermostatModeChoiceBringsItsTemperatureStepAndIsRestored() {
        ThermostatWizardModel model = new ThermostatWizardModel(context);
        // A one-element array lets the anonymous listener count reloadSteps calls from inside its
        // body.
        int[] reloads = new int[1];
        model.registerListener(new WizardHostListener() {
            @Override
            public void onStepChanged(PageState changedPage) {
            }

            @Override
            public void reloadSteps() {
                reloads[0]++;
            }
        });
        assertEquals(3, model.getPageSequence().size());

        PageState mode = model.findByKey("Thermostat Mode");
        mode.getData().putString("_", "HEAT");
        mode.notifyDataChanged();
        // Choosing HEAT and notifying must trigger exactly one reloadSteps and add a fourth step,
        // keyed "HEAT:Set Temperature", at index 3.
        assertEquals(1, reloads[0]);
        assertEquals("HEAT:Set Temperature", keys(model).get(3));
        model.findByKey("HEAT:Set Temperature").getData().putString("_", "21");

        ThermostatWizardModel restored = new ThermostatWizardModel(context);
        // A fresh model loaded from the save must rebuild the branch step and keep the entered
        // "21".
        restored.load(model.save());
        assertEquals(keys(model), keys(restored));
        assertEquals("21", restored.findByKey("HEAT:Set Temperature").getData().getString("_"));

        // No notifyDataChanged follows, yet the sequence drops back to three steps, so
        // getPageSequence rebuilds it from the current mode on each call.
        mode.getData().putString("_", "OFF");
        assertEquals(3, model.getPageSequence().size());
    }
}
