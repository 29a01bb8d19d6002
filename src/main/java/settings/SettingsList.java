/*
 * Holds the wizard's top-level steps in the order passed and finds any step by its key.
 */
package settings;

import java.util.ArrayList;
import java.util.Arrays;

import wizardmodel.PageState;

/**
 * The top-level steps of a wizard, in order.
 */
public class SettingsList extends ArrayList<PageState> {

    public SettingsList(PageState... pages) {
        super(Arrays.asList(pages));
    }

    /**
     * Asks each top-level step in turn, and a branch step also searches every branch, chosen or
     * not. Returns the first match, or null.
     */
    public PageState findByKey(String key) {
        for (PageState page : this) {
            PageState found = page.findByKey(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
