/*
 * Stores the time as "HH:mm" text under "_" and parses it back through ScheduleDataParser.
 */
package wizardpages;

import androidx.fragment.app.Fragment;

import schedule.ScheduleDataParser;
import wizard.TimePageFragment;
import wizard.WizardHostListener;
import wizardmodel.PageState;

/**
 * A step that picks a time of day; its answer is the time's data string.
 */
public class TimePageData extends PageState {

    public TimePageData(WizardHostListener host, String title) {
        super(host, title);
    }

    @Override
    public Fragment createFragment() {
        return TimePageFragment.newInstance(getKey());
    }

    /** Sets the time the step starts with. */
    public TimePageData setTime(int hour, int minute) {
        // Writes without notifying, for a default set while the steps are built. setTime(7, 5)
        // stores "07:05" and already makes the step complete.
        getData().putString("_", new ScheduleDataParser(hour, minute).toDataString());
        return this;
    }

    /** The chosen time, or midnight before any is set. */
    public ScheduleDataParser getTime() {
        String value = getData().getString("_");
        // Parses on every call and returns a new object, so changing the result does not change
        // the step.
        return value != null ? new ScheduleDataParser(value) : new ScheduleDataParser(0, 0);
    }

    public void setValue(String value) {
        getData().putString("_", value);
        // Unlike setTime, this tells the host about the change.
        notifyDataChanged();
    }

    @Override
    public boolean isCompleted() {
        return getData().getString("_") != null;
    }
}
