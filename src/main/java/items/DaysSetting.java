/*
 * Lists the nine day choices for a schedule's repeat setting and can preselect a default set of
 * them.
 */
package items;

import java.util.ArrayList;
import java.util.Arrays;

import wizard.WizardHostListener;
import wizardmodel.MultiChoiceModel;

/**
 * The days on which a schedule repeats. The order is the one the day list screen relies on:
 * Monday to Sunday at 0 to 6, then "Everyday" and "Weekend".
 */
public class DaysSetting extends MultiChoiceModel {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday", "Sunday", "Everyday", "Weekend"};

    public DaysSetting(WizardHostListener host, String title) {
        super(host, title);
        setOptions(DAYS);
    }

    /** Starts with every day chosen, as a tap on "Everyday" would. */
    public DaysSetting setDefaultDays() {
        // subList(0, 8) takes indices 0 to 7, which are the seven weekdays plus "Everyday", and
        // leaves "Weekend" unchosen; the sublist is copied into a new ArrayList before it is
        // stored.
        getData().putStringArrayList("_", new ArrayList<>(Arrays.asList(DAYS).subList(0, 8)));
        return this;
    }
}
