/*
 * Wizard page that shows a page model's options as a multiple-choice list and saves the checked
 * option texts. onAttach takes the activity as PageFragmentCallbacks, onCreate looks up the page
 * by the key argument and copies its options, and onCreateView builds the list and restores
 * earlier choices. Each click applies fixed linking rules between positions and recolours rows. It
 * then writes the checked texts under "_" in the page data and notifies the page.
 */
package wizard;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.albeto.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wizardmodel.ChoiceModel;
import wizardmodel.MultiChoiceModel;
import wizardmodel.PageState;
import wizardui.PageFragmentCallbacks;

/**
 * A fragment for choosing several items of a list.
 */
public class MultiChoicePageFragment extends ListFragment {
	private static final String ARG_KEY = "key";

	private PageFragmentCallbacks callbacks;
	private String key;
	/**
	 * Page model shared with the hosting activity; its data bundle holds the selection under "_".
	 */
	private PageState pageData;
	private List<String> choices;


	public static MultiChoicePageFragment newInstance(String key) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);

		MultiChoicePageFragment fragment = new MultiChoicePageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public MultiChoicePageFragment() {
	}

	/** The row shown for a list position; a row off screen has no view, so a detached one takes its colour. */
	private static View row(ListView l, int position) {
		// getChildAt indexes only visible children, so the list position is shifted by the first
		// visible one; for example, position 9 with first visible 4 gives child 5.
		View row = l.getChildAt(position - l.getFirstVisiblePosition());
		return row != null ? row : new View(l.getContext());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Appear selected
		GradientDrawable selectedStyle = new GradientDrawable();

		selectedStyle.setCornerRadius(12);
		selectedStyle.setColor(getResources().getColor(R.color.InputFieldBGColor));

		// Position 7 checks items 0-7, position 8 checks items 5, 6 and 8
		if (position == 7) {
			// Checking 7 also checks 0 to 6; unchecking 7 leaves the other items as they are.
			if (l.isItemChecked(7)) {
				l.setItemChecked(0, true);
				l.setItemChecked(1, true);
				l.setItemChecked(2, true);
				l.setItemChecked(3, true);
				l.setItemChecked(4, true);
				l.setItemChecked(5, true);
				l.setItemChecked(6, true);

				row(l, 0).setBackground(selectedStyle);
				row(l, 1).setBackground(selectedStyle);
				row(l, 2).setBackground(selectedStyle);
				row(l, 3).setBackground(selectedStyle);
				row(l, 4).setBackground(selectedStyle);
				row(l, 5).setBackground(selectedStyle);
				row(l, 6).setBackground(selectedStyle);
				row(l, 7).setBackground(selectedStyle);
			}
		} else if (position == 8) {
			// Checking 8 also checks 5 and 6; unchecking 8 leaves them checked.
			if (l.isItemChecked(8)) {
				l.setItemChecked(5, true);
				l.setItemChecked(6, true);

				row(l, 5).setBackground(selectedStyle);
				row(l, 6).setBackground(selectedStyle);
				row(l, 8).setBackground(selectedStyle);
			}
		} else {
			// The row is coloured first and then cleared below if this click just unchecked it.
			row(l, position).setBackground(selectedStyle);

			// Unchecking any other item also unchecks 7 and clears its row; unchecking 5 or 6 does
			// the same for 8.
			if (!l.isItemChecked(position)) {
				row(l, position).setBackgroundResource(0);
				l.setItemChecked(7, false);
				row(l, 7).setBackgroundResource(0);

				if (position >= 5 && position <= 6) {
					l.setItemChecked(8, false);
					row(l, 8).setBackgroundResource(0);
				}
			}
		}

		// End of adjustment code!

		SparseBooleanArray booleanArray = getListView().getCheckedItemPositions();
		// Rebuilt from the list's full checked state on every click, so the stored list always
		// reflects the linked changes made above.
		ArrayList<String> selectedListItems = new ArrayList<>();

		// Checked positions can hold entries whose value is false after unchecking, so each value
		// is tested, and keyAt gives the list position used to read the adapter.
		for (int i = 0; i < booleanArray.size(); i++) {
			if (booleanArray.valueAt(i)) {
				selectedListItems.add(getListAdapter().getItem(booleanArray.keyAt(i)).toString());
			}
		}

		// Replaces the whole stored list under "_", the key that onCreateView reads back.
		pageData.getData().putStringArrayList("_", selectedListItems);
		pageData.notifyDataChanged();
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

		key = getArguments().getString(ARG_KEY);
		pageData = callbacks.getPage(key);

		// The cast throws ClassCastException if the key names a page that is not a
		// MultiChoiceModel.
		ChoiceModel choiceModel = (MultiChoiceModel) pageData;

		choices = new ArrayList<String>();
		for (int i = 0; i < choiceModel.getOptionCount(); ++i) {
			choices.add(choiceModel.getOptionAt(i));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_page, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(pageData.getTitle());

		Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Regular.ttf");
		((TextView) rootView.findViewById(android.R.id.title)).setTypeface(typeface);
		((TextView) rootView.findViewById(android.R.id.title)).setTextSize(20);
		final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		// List position i shows choices index i; both the click handler and the restore step
		// depend on this match.
		ArrayAdapter<String> myAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, choices);
		setListAdapter(myAdapter);

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Pre-select currently selected items.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Runs after onCreateView returns, once the list exists. It matches by option
				// text, so a stored text that is no longer among the choices is ignored.
				ArrayList<String> selectedItems = pageData.getData().getStringArrayList("_");

				if (selectedItems != null && selectedItems.size() != 0) {
					Set<String> selectedSet = new HashSet<String>(selectedItems);
					for (int i = 0; i < choices.size(); ++i) {
						if (selectedSet.contains(choices.get(i))) {
							listView.setItemChecked(i, true);
						}
					}
				}
			}
		});

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the activity reference; it is only read in onCreate.
		callbacks = null;
	}
}
