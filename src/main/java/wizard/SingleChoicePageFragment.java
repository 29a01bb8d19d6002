/*
 * Looks up its ChoiceModel through the host activity by the key in its arguments and lists the
 * options with single-choice check marks. A tapped option is written into the step's data bundle
 * before the step is notified.
 */
package wizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.albeto.R;

import java.util.ArrayList;

import wizardmodel.ChoiceModel;
import wizardui.PageFragmentCallbacks;

/**
 * Shows a single-choice step as a list; a tap stores the chosen option as the step's answer.
 */
public class SingleChoicePageFragment extends ListFragment {

    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks callbacks;
    private ChoiceModel pageData;
    private final ArrayList<String> choices = new ArrayList<>();

    /**
     * The key travels in the arguments, so a fragment the system recreates can find its step
     * again.
     */
    public static SingleChoicePageFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        SingleChoicePageFragment fragment = new SingleChoicePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        callbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach has set callbacks. The step under the key must be a ChoiceModel, or
        // the cast throws. Options are copied once here, so later changes to the model do not
        // show.
        pageData = (ChoiceModel) callbacks.getPage(getArguments().getString(ARG_KEY));
        for (int i = 0; i < pageData.getOptionCount(); i++) {
            choices.add(pageData.getOptionAt(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain android.R.id.title and the android.R.id.list that ListFragment
        // uses.
        View rootView = inflater.inflate(R.layout.fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(pageData.getTitle());
        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, choices));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Restores the check mark from the stored answer. indexOf gives −1 when there is no answer
        // or it matches no option, and then nothing is checked.
        int chosen = choices.indexOf(pageData.getData().getString("_"));
        if (chosen >= 0) {
            listView.setItemChecked(chosen, true);
        }
        return rootView;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Writes into the step's live bundle; for a BranchChoiceModel, notifyDataChanged also
        // reloads the steps.
        pageData.getData().putString("_", choices.get(position));
        pageData.notifyDataChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }
}
