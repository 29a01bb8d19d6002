/*
 * Implemented by whatever hosts the steps; PageState.notifyDataChanged calls onStepChanged.
 */
package wizard;

import wizardmodel.PageState;

/**
 * Told by a wizard model when a step's answer changes, and when the steps themselves change
 * because a branch choice changed.
 */
public interface WizardHostListener {

    void onStepChanged(PageState changedPage);

    void reloadSteps();
}
