/*
 * Wizard page with a 12-hour time picker that keeps a ScheduleDataParser in step with the page
 * data under "_". onCreate takes the page's initial time object. onCreateView loads a stored
 * string into the picker or, when none is stored, saves the picker's current time through the page
 * model. Its change listener writes each new time back and notifies the page.
 */
package wizard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.albeto.R;

import schedule.ScheduleDataParser;
import wizardmodel.PageState;
import wizardpages.TimePageData;
import wizardui.PageFragmentCallbacks;

public class TimePageFragment extends Fragment {
    private static final String ARG_KEY = "key";
    private PageFragmentCallbacks callbacks;
    private String key;
    private PageState pageData;
    /**
     * Replaced in the posted runnable; the change listener always updates whichever instance is
     * current.
     */
    private ScheduleDataParser time;

    public static TimePageFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        TimePageFragment fragment = new TimePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PageFragmentCallbacks) {
            this.callbacks = (PageFragmentCallbacks) activity;
            return;
        }
        throw new ClassCastException("Activity must implement PageFragmentCallbacks");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments().getString(ARG_KEY);
        pageData = callbacks.getPage(key);
        // The cast throws ClassCastException unless the page is a TimePageData.
        time = ((TimePageData) pageData).getTime();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_time_picker, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(this.pageData.getTitle());

        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Regular.ttf");
        ((TextView) rootView.findViewById(android.R.id.title)).setTypeface(typeface);
        ((TextView) rootView.findViewById(android.R.id.title)).setTextSize(20);

        final TimePicker picker = (TimePicker) rootView.findViewById(R.id.wizard_time_picker);
        // Shows a 12-hour clock with AM/PM; the listener still receives hourOfDay in 0 to 23.
        picker.setIs24HourView(Boolean.FALSE);

        // Put the stored time on the picker, or store the picker's current time if none is set.
        new Handler().post(new Runnable() {
            public void run() {
                String selectedItem = pageData.getData().getString("_");

                // Only null counts as unset; an empty string still goes to the parser.
                if (selectedItem != null) {
                    time = new ScheduleDataParser(selectedItem);
                    // Read both first: setting the hour fires the listener, which updates time.
                    int hour = time.getHour(), minute = time.getMinute();
                    picker.setCurrentHour(hour);
                    picker.setCurrentMinute(minute);
                } else {
                    // With nothing stored, the picker's current time becomes the value, saved
                    // through setValue using toString, while the listener saves toDataString.
                    time = new ScheduleDataParser(picker.getCurrentHour(), picker.getCurrentMinute());

                    ((TimePageData)pageData).setValue(time.toString());
                }
            }
        });

        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                time.setTime(hourOfDay, minute);
                // This string is what the posted runnable passes to the ScheduleDataParser string
                // constructor when the view is rebuilt.
                pageData.getData().putString("_", time.toDataString());
                pageData.notifyDataChanged();
            }
        });

        return rootView;
    }

    public void onDetach() {
        super.onDetach();
        this.callbacks = null;
    }
}
