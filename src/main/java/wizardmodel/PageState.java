/*
 * Holds a step's title, answer bundle and required flag, and reports changes to its host.
 * Subclasses supply the fragment and the completion rule. BranchChoiceModel overrides findByKey
 * and flattenCurrentPageSequence to reach its nested steps.
 */
package wizardmodel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import wizard.WizardHostListener;

/**
 * One step of a wizard. Its answer lives in its data bundle under "_". A step inside a branch is
 * keyed "choice:title"; any other step by its title.
 */
public abstract class PageState {

    /**
     * Receives onStepChanged whenever notifyDataChanged runs.
     */
    protected final WizardHostListener host;
    private final String title;
    private Bundle data = new Bundle();
    private boolean required;
    private String parentKey;

    protected PageState(WizardHostListener host, String title) {
        this.host = host;
        this.title = title;
    }

    public abstract Fragment createFragment();

    public String getTitle() {
        return title;
    }

    /**
     * Computed on each call, so the key changes once addBranch sets the parent: "Temp" becomes
     * "Heat:Temp".
     */
    public String getKey() {
        return parentKey != null ? parentKey + ":" + title : title;
    }

    void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    /**
     * Returns the live bundle; callers write into it and then call notifyDataChanged.
     */
    public Bundle getData() {
        return data;
    }

    /** Replaces the answer, as when a saved wizard is restored. */
    public void resetData(Bundle data) {
        // Replaces the bundle rather than merging into it, so a bundle fetched earlier no longer
        // belongs to the step.
        this.data = data;
        notifyDataChanged();
    }

    public boolean isRequired() {
        return required;
    }

    /** A required step must be answered before the steps after it open. */
    public PageState setEnabled(boolean required) {
        this.required = required;
        return this;
    }

    public boolean isCompleted() {
        // Steps with no answer to check count as done.
        return true;
    }

    public void notifyDataChanged() {
        host.onStepChanged(this);
    }

    public PageState findByKey(String key) {
        return getKey().equals(key) ? this : null;
    }

    /** Adds this step, and the steps it leads to, to the wizard's current sequence. */
    public void flattenCurrentPageSequence(ArrayList<PageState> destination) {
        destination.add(this);
    }
}
