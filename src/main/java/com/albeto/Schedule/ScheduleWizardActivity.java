/*
 * Runs a paged, step-by-step wizard that collects a schedule for one device and returns it to the
 * caller. onCreate picks the page model by device type, and reloadSteps pulls the page sequence
 * into steps. The inner pager adapter exposes pages only up to the first required step still
 * unanswered, and adjustPageCount moves that cut-off whenever a required step changes.
 * updateNavigation redraws Next and Previous from the current page, the cut-off and inReviewMode.
 * On Finish, the model's saved bundle is reduced to time, days and options and set as the result
 * with code 121.
 */
package com.albeto.Schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.igloo.ViewHelper.CustomWizardPage.ui.CustomStepPagerStrip;
import com.albeto.R;

import blind.BlindSettingsPage;
import device.Device;
import wizardui.PageFragmentCallbacks;
import wizard.EndStepFragment;
import app.thermostat.ThermostatWizardModel;
import wizardmodel.PageState;
import settings.SettingsPage;
import wizard.WizardHostListener;

import java.util.List;

public class ScheduleWizardActivity extends FragmentActivity implements PageFragmentCallbacks,
        EndStepFragment.EndStepListener, WizardHostListener
{

    Context context = this;
    /**
     * Set by jumpToStep; while true, Next jumps straight to the last reachable page instead of
     * moving one page forward.
     */
    private boolean inReviewMode;
    private Button nextButton;
    private Button prevButton;
    /**
     * One-shot flag that lets the page change caused by jumpToStep through without clearing
     * inReviewMode in onPageSelected.
     */
    private boolean skipNextPageChange;
    private final String logTag = getClass().getSimpleName();

    /**
     * Replaced in onCreate for blind devices; for any other type this thermostat model stays in
     * use.
     */
    private SettingsPage model = new ThermostatWizardModel(this);
    private WizardPagerAdapter pagerAdapter;
    private CustomStepPagerStrip stepStrip;
    private List<PageState> steps;
    private ViewPager viewPager;
    private Device device;

    /**
     * Update the navigation buttons based on the current page and review state.
     */
    private void updateNavigation()
    {
        // Update the action button text based on the current step and review
        // state.
        final int curPage = viewPager.getCurrentItem();
        // Example: with four steps and every required one answered, the cut-off is 4, so on page 3
        // this branch shows an enabled Finish.
        if (curPage == steps.size() - 1)
        {
            nextButton.setText(R.string.finish);
            nextButton.setBackgroundResource(R.drawable.finish_background);
            // Finish waits, like Next, until the step is answered if it is required.
            nextButton.setEnabled(curPage != pagerAdapter.getCurrentPage());
        }
        else
        {
            nextButton.setText(inReviewMode ? R.string.review : R.string.next);
            nextButton.setBackgroundResource(R.drawable.selectable_item_background);
            TypedValue v = new TypedValue();
            // Next is disabled only on the cut-off page itself. With step 2 required and
            // unanswered, the cut-off is 2, so Next is enabled on pages 0 and 1 and disabled on
            // page 2.
            nextButton.setEnabled(curPage != pagerAdapter.getCurrentPage());
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout on the first page.
        prevButton.setVisibility(curPage <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Converts the data collected by the wizard pages into the data needed to
     * create a schedule.
     *
     * @param data data bundle
     * @return Bundle contains data only to generate schedule, or null when the
     * wizard data is not complete.
     */
    private Bundle convertWizardDataToScheduleData(Bundle data)
    {
        // Each device branch reads a page's answer from that page's bundle under the key "_"; a
        // device type that matches no case leaves this bundle empty rather than null.
        Bundle scheduleData = new Bundle();

        switch (device.getType())
        {
            case "Thermostat":
            {
                Bundle timeBundle = data.getBundle("Set Time");
                Bundle daybundle = data.getBundle("Scheduled Days");
                Bundle modeBundle = data.getBundle("Thermostat Mode");
                if (timeBundle != null && daybundle != null && modeBundle != null)
                {
                    scheduleData.putString("time", timeBundle.getString("_"));
                    scheduleData
                            .putStringArrayList("days", daybundle.getStringArrayList("_"));
                    scheduleData.putString("option", modeBundle.getString("_"));


                    // A non-OFF mode has a follow-up temperature page whose key is the mode value
                    // plus ":Set Temperature"; for a mode M it is read from "M:Set Temperature".
                    if (!modeBundle.getString("_").equals("OFF"))
                    {
                        String temprature = data
                                .getBundle(modeBundle.getString("_") + ":Set Temperature")
                                .getString("_");
                        scheduleData.putString("option2", temprature);
                    }
                }
                else
                {
                    Log.e(logTag, "convertWizardDataToScheduleData: wizard data not complete. " +
                                  data
                                          .toString());
                    scheduleData = null;
                }
                break;
            }
            case "Blind":
            case "Blind MultiChannel":
            {
                Bundle timeBundle = data.getBundle("Set Time");
                Bundle daybundle = data.getBundle("Scheduled Days");
                Bundle optionBundle = data.getBundle("Blind Option");

                // Blinds carry only time, days and one option; no "option2" is added.
                if (timeBundle != null && daybundle != null && optionBundle != null)
                {
                    scheduleData.putString("time", timeBundle.getString("_"));
                    scheduleData
                            .putStringArrayList("days", daybundle.getStringArrayList("_"));
                    scheduleData.putString("option", optionBundle.getString("_"));



                }
                else
                {
                    Log.e(logTag, "convertWizardDataToScheduleData: wizard data not complete. " +
                                  data.toString());
                    scheduleData = null;
                }

                break;
            }
        }


        return scheduleData;
    }

    private void finishWithResult()
    {
        // The model's saved answers are reduced to just the keys the caller reads.
        Bundle resultBundle = convertWizardDataToScheduleData(model.save());
        if (resultBundle != null)
        {
            Log.e(logTag, "finishWithResult: " + resultBundle);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(resultBundle);
            // 121 is the result code that SchedulesActivity.onActivityResult checks before it
            // reads the extras.
            setResult(121, resultIntent);
        }
        else
        {
            // The activity still finishes; without setResult the caller receives the default
            // cancelled result and adds nothing.
            Log.e(logTag, "finishWithResult: something goes wrong with the bundle.");
        }
        finish();
    }

    /**
     * Cuts the pager off at the first required page that is not completed.
     *
     * @return true when the adapter has its page count adjusted, false when
     * the page count is not adjusted.
     */
    private boolean adjustPageCount()
    {

        // Starts at steps.size(), meaning no cut-off, so every step is reachable.
        int count = steps.size();
        for (int i = 0; i < steps.size(); i++)
        {
            PageState pageState = steps.get(i);
            if (pageState.isRequired() && !pageState.isCompleted())
            {
                // Example: steps [0 answered, 1 optional and empty, 2 required and empty, 3
                // required and empty] give count 2, so pages 0 to 2 are reachable.
                count = i;
                break;
            }
        }


        // Reports a change only when the cut-off moves, so callers refresh the pager and buttons
        // only then.
        if (pagerAdapter.getCurrentPage() != count)
        {
            pagerAdapter.setCurrentPage(count);
            return true;
        }
        else
        {
            return false;
        }
    }


    @Override
    public SettingsPage getModel()
    {
        return model;
    }

    @Override
    public void jumpToStep(String code)
    {
        // Searches from the end, so if two steps share a key the later one is chosen; an unknown
        // code does nothing.
        for (int i = steps.size() - 1; i >= 0; i--)
        {
            if (steps.get(i).getKey().equals(code))
            {
                // Both flags are set before setCurrentItem because onPageSelected fires during
                // that call and must see them.
                skipNextPageChange = true;
                inReviewMode = true;
                viewPager.setCurrentItem(i);
                updateNavigation();
                break;
            }
        }
    }

    @Override
    public void onStepChanged(PageState changedPage)
    {
        // Only required steps take part in the cut-off, so changes to optional steps need no pager
        // refresh.
        if (changedPage.isRequired())
        {
            if (adjustPageCount())
            {
                pagerAdapter.notifyDataSetChanged();
                updateNavigation();
            }
        }
    }

    @Override
    public PageState getPage(String code)
    {
        return model.findByKey(code);
    }

    @Override
    public void reloadSteps()
    {
        // The page sequence can change with the answers, so steps is re-read and the cut-off
        // recomputed before the strip and pager are told.
        steps = model.getPageSequence();
        adjustPageCount();
        // The strip shows every step, while the pager still stops at the cut-off.
        stepStrip.setPageCount(steps.size());
        pagerAdapter.notifyDataSetChanged();
        updateNavigation();
    }

    TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_schedule_wizard);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        titleView = (TextView) findViewById(R.id.schedule_title);
        titleView.setTypeface(font);


        device = (Device) getIntent().getSerializableExtra("Device");

        // The device must arrive as the "Device" extra; its type string selects the page model.
        switch (device.getType())
        {
            case "Thermostat":
                model = new ThermostatWizardModel(this);
                break;
            case "Blind MultiChannel":
            case "Blind":
                model = new BlindSettingsPage(this);
                break;
        }

        if (savedInstanceState != null)
        {
            // Saved answers are restored into the model before the listener is registered and the
            // pager is built, so the first reloadSteps sees them.
            model.load(savedInstanceState.getBundle("model"));
        }

        model.registerListener(this);

        pagerAdapter = new WizardPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        stepStrip = (CustomStepPagerStrip) findViewById(R.id.strip);
        stepStrip.setOnPageSelectedListener(new CustomStepPagerStrip.OnPageSelectedListener()
        {
            @Override
            public void onPageStripSelected(int position)
            {
                // A tap on the strip past the cut-off lands on the last reachable page: with 3
                // reachable pages, a tap on step 5 goes to page 2.
                position = Math.min(pagerAdapter.getCount() - 1, position);
                if (viewPager.getCurrentItem() != position)
                {
                    viewPager.setCurrentItem(position);
                }
            }
        });

        nextButton = (Button) findViewById(R.id.next_button);
        prevButton = (Button) findViewById(R.id.prev_button);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The strip follows every page change, including one that comes from jumpToStep.
                stepStrip.setCurrentPage(position);

                if (skipNextPageChange)
                {
                    skipNextPageChange = false;
                    return;
                }

                // Any ordinary page change leaves review mode.
                inReviewMode = false;
                updateNavigation();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checked first, so on the last step Next finishes even in review mode.
                if (viewPager.getCurrentItem() == steps.size() - 1)
                {
                    finishWithResult();
                }
                else if (inReviewMode)
                {
                    // In review mode, Next returns to the furthest reachable page rather than the
                    // next one.
                    viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
                }
                else
                {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        // Called after both buttons are found, because reloadSteps ends in updateNavigation.
        reloadSteps();
        updateNavigation();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the listener registered in onCreate.
        model.unregisterListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored under "model", the key onCreate reads to restore the answers.
        outState.putBundle("model", model.save());
    }

    public class WizardPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Index of the cut-off page: the first required step still unanswered, or steps.size()
         * when there is none.
         */
        private int currentPage;
        private Fragment currentFragment;

        public WizardPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        // Shows the pages up to and including the current cut-off page.
        @Override
        public int getCount()
        {
            if (steps == null)
            {
                return 0;
            }
            else
            {
                // Never more than the number of steps, and 0 before reloadSteps has first loaded
                // them.
                return Math.min(currentPage + 1, steps.size());
            }
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Keep the displayed fragment and force a rebuild of all others.
            if (object == currentFragment)
            {
                return POSITION_UNCHANGED;
            }
            else
            {
                // POSITION_NONE makes the pager destroy and rebuild that page after
                // notifyDataSetChanged, so changed step content is shown.
                return POSITION_NONE;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
            // Remembered so getItemPosition can keep this page when the data set changes.
            currentFragment = (Fragment) object;
        }

        @Override
        public Fragment getItem(int position)
        {

            // Positions past the step list get an EndStepFragment; every other position gets a
            // fresh fragment from its step.
            if (position >= steps.size())
            {
                return new EndStepFragment();
            }
            return steps.get(position).createFragment();
        }

        public int getCurrentPage()
        {
            return currentPage;
        }

        public void setCurrentPage(int currentPage)
        {
            if (-0 > currentPage)
            {
                // A negative cut-off is stored as Integer.MAX_VALUE.
                currentPage = Integer.MAX_VALUE;
            }
            this.currentPage = currentPage;
        }
    }

}
