/*
 * Holds a wizard's step tree, built once by the subclass, and relays step events to its registered
 * hosts; as a WizardHostListener it can itself be the host given to steps. getPageSequence
 * flattens the tree into the steps now in play, and save and load write and restore their answers
 * by key.
 */
package settings;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import wizard.WizardHostListener;
import wizardmodel.PageState;

/**
 * A wizard: its steps, built once by the subclass, and the answers given so far. Step changes are
 * passed on to every registered host.
 */
public abstract class SettingsPage implements WizardHostListener {

    protected final Context context;
    private final List<WizardHostListener> listeners = new ArrayList<>();
    private final SettingsList rootPages;

    public SettingsPage(Context context) {
        this.context = context;
        // buildItems runs inside this constructor, after context is set but before any subclass
        // field initializers. It may therefore use only context and what it creates itself.
        rootPages = buildItems();
    }

    protected abstract SettingsList buildItems();

    @Override
    public void onStepChanged(PageState changedPage) {
        // Iterates the live list, so a listener must not register or unregister from inside a
        // callback. A listener registered twice is told twice.
        for (WizardHostListener listener : listeners) {
            listener.onStepChanged(changedPage);
        }
    }

    @Override
    public void reloadSteps() {
        for (WizardHostListener listener : listeners) {
            listener.reloadSteps();
        }
    }

    public void registerListener(WizardHostListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(WizardHostListener listener) {
        listeners.remove(listener);
    }

    public PageState findByKey(String key) {
        return rootPages.findByKey(key);
    }

    /** The steps as they stand: the top-level steps and the steps of each branch chosen. */
    public List<PageState> getPageSequence() {
        ArrayList<PageState> sequence = new ArrayList<>();
        for (PageState page : rootPages) {
            page.flattenCurrentPageSequence(sequence);
        }
        return sequence;
    }

    /** One bundle per step of the current sequence, under the step's key. */
    public Bundle save() {
        Bundle saved = new Bundle();
        for (PageState page : getPageSequence()) {
            saved.putBundle(page.getKey(), page.getData());
        }
        return saved;
    }

    public void load(Bundle saved) {
        for (String key : saved.keySet()) {
            // findByKey also reaches steps of unchosen branches, and keys with no step are
            // skipped. Each restore fires resetData's change notification, and for a branch step
            // that includes reloadSteps.
            PageState page = findByKey(key);
            if (page != null) {
                page.resetData(saved.getBundle(key));
            }
        }
    }
}
