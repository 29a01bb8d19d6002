/*
 * Wizard page that offers a number picker over the page's range and stores the chosen number.
 * onCreate reads min and max from the page model found by key. onCreateView labels each picker
 * value with a degree sign and restores the stored value in a posted runnable. Its listener writes
 * each change back under "_" as a decimal string and notifies the page.
 */
package wizard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.igloo.ViewHelper.CustomWizardPage.ui.CustomNumberPicker;
import com.albeto.R;

import wizardmodel.PageState;
import wizardpages.NumberRangeData;
import wizardui.PageFragmentCallbacks;

/**
 * A fragment for choosing a number from a range.
 */
public class NumberChoicePageFragment extends Fragment {
	private static final String ARG_KEY = "key";

	private int minValue, maxValue;
	private PageFragmentCallbacks callbacks;
	private String key;
	private PageState pageData;


	public static NumberChoicePageFragment newInstance(String key) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);

		NumberChoicePageFragment fragment = new NumberChoicePageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public NumberChoicePageFragment() {
	}

	private String[] createRange(int min, int max) {
		// Both ends are included; for example, min 16 and max 30 give 15 labels, from "16°" to
		// "30°".
		int size = max - min + 1;
		String[] range = new String[size];

		for (int i = 0; i < range.length; ++i) {
			range[i] = (min + i) + "\u00B0";
		}

		return range;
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

		NumberRangeData numberPageData = (NumberRangeData) pageData;

		this.minValue = numberPageData.getMinValue();
		this.maxValue = numberPageData.getMaxValue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_page_number_choice, container, false);

		((TextView) rootView.findViewById(android.R.id.title)).setText(pageData.getTitle());

		final CustomNumberPicker picker = (CustomNumberPicker) rootView.findViewById(R.id.wizard_number_picker);
		picker.setMinValue(minValue);
		picker.setMaxValue(maxValue);
		// The label array must hold exactly max - min + 1 entries, which createRange provides;
		// label 0 is shown for minValue.
		picker.setDisplayedValues(createRange(minValue, maxValue));

		// Pre-select the currently stored value.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				String selectedItem = pageData.getData().getString("_");

				if (selectedItem != null && !selectedItem.equals("")) {
					// The stored string is the raw number written by the change listener, so
					// parsing it gives a picker value directly; text that is not an integer throws
					// NumberFormatException.
					int temp = Integer.parseInt(selectedItem);
					picker.setValue(temp);
				} else {
					// Nothing is written to the page data here, so an untouched page keeps no
					// value under "_".
					picker.setValue(minValue);
				}
			}
		});

		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Stores the number itself, not its degree label.
				pageData.getData().putString("_", "" + newVal);
				pageData.notifyDataChanged();
			}
		});

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}
}
