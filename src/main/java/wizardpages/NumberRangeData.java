/*
 * Keeps the bounds for NumberChoicePageFragment and stores the picked number as text under "_".
 */
package wizardpages;

import androidx.fragment.app.Fragment;

import wizard.NumberChoicePageFragment;
import wizard.WizardHostListener;
import wizardmodel.PageState;

/**
 * A step that picks a whole number in a range, such as a temperature; its answer is the number's
 * text.
 */
public class NumberRangeData extends PageState {

    /**
     * The bounds are not checked against each other or against the stored answer here.
     */
    private final int minValue;
    private final int maxValue;

    public NumberRangeData(WizardHostListener host, String title, int minValue, int maxValue) {
        super(host, title);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Fragment createFragment() {
        return NumberChoicePageFragment.newInstance(getKey());
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    @Override
    public boolean isCompleted() {
        // Any stored string counts, even an empty one.
        return getData().getString("_") != null;
    }
}
