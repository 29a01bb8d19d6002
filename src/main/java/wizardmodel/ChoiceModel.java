/*
 * Stores the chosen option's text under "_" and counts as complete once that text is non-empty.
 * Options keep their order and are shown by SingleChoicePageFragment.
 */
package wizardmodel;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wizard.SingleChoicePageFragment;
import wizard.WizardHostListener;

/**
 * A step that picks one of a fixed list of options; the chosen text is its answer.
 */
public class ChoiceModel extends PageState {

    /**
     * Protected so BranchChoiceModel can add its branch choices.
     */
    protected final List<String> options = new ArrayList<>();

    public ChoiceModel(WizardHostListener host, String title) {
        super(host, title);
    }

    @Override
    public Fragment createFragment() {
        return SingleChoicePageFragment.newInstance(getKey());
    }

    /**
     * Appends, so calling twice keeps the earlier options as well.
     */
    public ChoiceModel setOptions(String... choices) {
        options.addAll(Arrays.asList(choices));
        return this;
    }

    public int getOptionCount() {
        return options.size();
    }

    public String getOptionAt(int position) {
        return options.get(position);
    }

    @Override
    public boolean isCompleted() {
        String answer = getData().getString("_");
        return answer != null && !answer.isEmpty();
    }

    @Override
    public ChoiceModel setEnabled(boolean required) {
        super.setEnabled(required);
        return this;
    }
}
