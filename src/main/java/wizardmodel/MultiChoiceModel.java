/*
 * Reuses ChoiceModel's options but shows them in MultiChoicePageFragment and stores a string list
 * under "_".
 */
package wizardmodel;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import wizard.MultiChoicePageFragment;
import wizard.WizardHostListener;

/**
 * A step that picks any number of a fixed list of options; its answer is the list of chosen texts.
 */
public class MultiChoiceModel extends ChoiceModel {

    public MultiChoiceModel(WizardHostListener host, String title) {
        super(host, title);
    }

    @Override
    public Fragment createFragment() {
        return MultiChoicePageFragment.newInstance(getKey());
    }

    @Override
    public boolean isCompleted() {
        // Complete only once at least one option is chosen; a missing list counts as incomplete.
        ArrayList<String> answer = getData().getStringArrayList("_");
        return answer != null && !answer.isEmpty();
    }
}
