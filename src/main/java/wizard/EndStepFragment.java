/*
 * Lists each step of the current sequence with its answer and sends a tap back to the host
 * activity, which must implement EndStepListener, to jump to that step.
 */
package wizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

import settings.SettingsPage;
import wizardmodel.PageState;

/**
 * The review at the end of a wizard: each step with its answer; a tap goes back to that step.
 */
public class EndStepFragment extends ListFragment {

    public interface EndStepListener {
        SettingsPage getModel();

        void jumpToStep(String key);
    }

    private EndStepListener listener;
    private final List<PageState> steps = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof EndStepListener)) {
            throw new ClassCastException("Activity must implement EndStepListener");
        }
        listener = (EndStepListener) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt each time the view is created, so the review follows branch changes. steps stays
        // parallel to rows, so a list position indexes its step.
        steps.clear();
        steps.addAll(listener.getModel().getPageSequence());
        List<String> rows = new ArrayList<>();
        for (PageState step : steps) {
            // Read with the untyped get, so a text answer shows as it is and a list answer shows
            // as its toString, such as "[A, B]". A missing answer shows empty.
            Object answer = step.getData().get("_");
            rows.add(step.getTitle() + ": " + (answer == null ? "" : answer));
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        listener.jumpToStep(steps.get(position).getKey());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        listener = null;
    }
}
