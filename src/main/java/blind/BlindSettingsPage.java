/*
 * Defines the settings page for scheduling a blind: a time, a set of days and an action.
 * buildItems gives the base SettingsPage three enabled items in display order.
 */
package blind;

import android.content.Context;

import items.DaysSetting;
import wizardpages.TimePageData;
import wizardmodel.ChoiceModel;
import settings.SettingsList;
import settings.SettingsPage;

public class BlindSettingsPage extends SettingsPage {
    public BlindSettingsPage(Context c) {
        super(c);
    }


    /**
     * The time starts from the values 10 and 20 given to setTime, and the choice offers OPEN and
     * CLOSE, the same strings getScheduleCommand maps to "Up" and "Down".
     */
    @Override
    protected SettingsList buildItems() {
        return new SettingsList(
                new TimePageData(this, "Set Time")
                        .setTime(10, 20)
                        .setEnabled(true),
                new DaysSetting(this, "Scheduled Days")
                        .setDefaultDays()
                        .setEnabled(true),
                new ChoiceModel(this, "Blind Option")
                        .setOptions(
                                "OPEN",
                                "CLOSE"
                        )
                        .setEnabled(true)
        );
    }

}
