/*
 * Builds the schedule wizard's pages in order: the time, the days, and then the mode choice, whose
 * branches carry their own follow-up pages.
 */
package app.thermostat;

import android.content.Context;

import items.DaysSetting;
import settings.SettingsList;
import settings.SettingsPage;
import wizardmodel.BranchChoiceModel;
import wizardpages.NumberRangeData;
import wizardpages.TimePageData;

/**
 * The thermostat's schedule wizard: a time, the days, and a mode; every mode but OFF then asks for
 * the temperature (6 to 35 degrees), keyed "MODE:Set Temperature".
 */
public class ThermostatWizardModel extends SettingsPage {

    public ThermostatWizardModel(Context context) {
        super(context);
    }

    @Override
    protected SettingsList buildItems() {
        BranchChoiceModel mode = new BranchChoiceModel(this, "Thermostat Mode");
        // A fresh NumberRangeData is built for each mode, so the three branches never share a page
        // object.
        for (String option : new String[] {"COOL", "HEAT", "AUTO"}) {
            mode.addBranch(option, new NumberRangeData(this, "Set Temperature", 6, 35).setEnabled(true));
        }
        mode.addBranch("OFF");
        // The pages appear in the order they are passed here: time, then days, then mode.
        return new SettingsList(
                new TimePageData(this, "Set Time").setEnabled(true),
                new DaysSetting(this, "Scheduled Days").setDefaultDays().setEnabled(true),
                mode.setEnabled(true));
    }
}
