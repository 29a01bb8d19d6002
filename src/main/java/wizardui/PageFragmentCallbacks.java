/*
 * Lets page fragments reach their step objects without holding the wizard model themselves.
 */
package wizardui;

import wizardmodel.PageState;

/**
 * Implemented by the activity that hosts the wizard's page fragments: a fragment looks up the step
 * it shows by its key.
 */
public interface PageFragmentCallbacks {

    PageState getPage(String key);
}
