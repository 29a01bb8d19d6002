/*
 * Keeps each option's steps in the order they were added and inserts the chosen option's steps
 * into the sequence right after itself.
 */
package wizardmodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import wizard.WizardHostListener;

/**
 * A single choice whose options lead on to steps of their own. Only the chosen option's steps are
 * part of the wizard, so a new choice reloads the steps.
 */
public class BranchChoiceModel extends ChoiceModel {

    private final Map<String, PageState[]> branches = new LinkedHashMap<>();

    public BranchChoiceModel(WizardHostListener host, String title) {
        super(host, title);
    }

    /**
     * Prefixes each step's key with the choice, so a step titled "Temp" under "Heat" becomes
     * "Heat:Temp"; the choice is also added as an option. Reusing a choice replaces its steps but
     * lists the option twice.
     */
    public BranchChoiceModel addBranch(String choice, PageState... steps) {
        for (PageState step : steps) {
            step.setParentKey(choice);
        }
        branches.put(choice, steps);
        options.add(choice);
        return this;
    }

    @Override
    public PageState findByKey(String key) {
        if (getKey().equals(key)) {
            return this;
        }
        // Searches all branches, chosen or not, so load can restore any of them.
        for (PageState[] steps : branches.values()) {
            for (PageState step : steps) {
                PageState found = step.findByKey(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<PageState> destination) {
        super.flattenCurrentPageSequence(destination);
        // With no answer, or an answer that names no branch, only this step is added.
        PageState[] chosen = branches.get(getData().getString("_"));
        if (chosen != null) {
            for (PageState step : chosen) {
                step.flattenCurrentPageSequence(destination);
            }
        }
    }

    @Override
    public void notifyDataChanged() {
        // Hosts reload the sequence before they hear of the change, so they already see the new
        // branch's steps.
        host.reloadSteps();
        super.notifyDataChanged();
    }
}
