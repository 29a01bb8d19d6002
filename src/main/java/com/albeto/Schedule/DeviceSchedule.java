/*
 * Holds one device's schedule: a local time of day, an enabled flag, a bit set of week days plus a
 * repeat flag, and operation strings. It also binds that schedule to a list row. bindView looks up
 * the row's widgets and attaches handlers that edit these fields and notify the adapter's
 * listener. On commit, the local time and chosen days are converted to UTC and one POST per
 * resulting daycode is sent, in sequence, through the shared request queue; after the last one the
 * schedule is written to the local database. The widget fields are null until bindView runs, so
 * the handlers, lockControls and the commit path all depend on it having been called first.
 */
package com.albeto.Schedule;

import app.database.ScheduleDb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.albeto.R;

import device.Device;

import network.RequestSingleton;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import model.ScheduleEntry;

/**
 * Schedule item of a device, bound to a row of the schedule list.
 */

public class DeviceSchedule implements Serializable {
    /**
     * Tag for every log call in this class, taken from the runtime class name.
     */
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Static and public, so the value is shared by every schedule and can be changed for all rows
     * at once. Day labels that are selected in repeat mode use accentColor; other labels use
     * inactiveColor.
     */
    public static int accentColor = Color.parseColor("#43A0DF");
    public static int inactiveColor = Color.WHITE;
    /**
     * Counts failed requests during a commit. A successful response sets it back to zero, and a
     * count above three stops sending.
     */
    private int errorCount = 0;
    /**
     * All widget fields are assigned in bindView and are null before it. Only hideProgress and
     * showProgress check for null; the other methods assume binding has already happened.
     */
    ImageButton commitButton;
    ImageButton deleteButton;
    ProgressBar progressBar;
    TextView actionTimeText;
    TextView optionText;
    TextView optionText2;
    ImageButton openButton;
    ImageButton closeButton;
    Switch stateSwitch;
    CheckBox repeatCheckBox;
    CheckedTextView sundayOption;
    CheckedTextView mondayOption;
    CheckedTextView tuesdayOption;
    CheckedTextView wednesdayOption;
    CheckedTextView thursdayOption;
    CheckedTextView fridayOption;
    CheckedTextView saturdayOption;
    ArrayAdapter<String> optionAdapter;
    Spinner optionSpinner;
    Spinner extraSpinner;
    Spinner secondExtraSpinner;
    /**
     * Set by bindView. Supplies the context, the device, the shared schedule list and the listener
     * that the handlers notify.
     */
    ScheduleListAdapter controller;
    private String deviceName;
    private int hour;
    private int minute;
    /**
     * A negative id (-1 from the creating constructor) marks a schedule not yet stored; saveToDb
     * inserts such a schedule and then adopts the returned row id.
     */
    private long id;
    private boolean enabled;
    /**
     * Bit layout used by setOptionBit and the is* tests: 0x80 repeat, 0x40 Sunday, 0x20 Monday,
     * 0x10 Tuesday, 0x08 Wednesday, 0x04 Thursday, 0x02 Friday, 0x01 Saturday.
     */
    private int optionBits;
    private String operation;
    private String operation2;
    private String extra;
    private int channel;

    //constructor
    public DeviceSchedule(long id, String deviceName, int channel, int hour, int minute, boolean enabled,
                          int optionBits, String operation, String operation2, String extra) {
        this.id = id;
        this.deviceName = deviceName;
        this.channel = channel;
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
        this.optionBits = optionBits;
        this.operation = operation;
        this.operation2 = operation2;
        this.extra = extra;
        // The repeat bit is forced on whatever optionBits was passed. Any schedule built here,
        // including every copy(), therefore reports isRepeat() as true.
        setOptionBit("isRepeat", true);
    }

    public DeviceSchedule(String deviceName, int channel, int actionHour, int actionMinute) {
        // Delegates with enabled true, no days and an empty operation. After that constructor sets
        // the repeat bit, optionBits is 0x80.
        this(deviceName, channel, actionHour, actionMinute, true, 0, "");
    }

    /**
     * for create new schedule item
     */
    public DeviceSchedule(String deviceName, int channel, int hour, int minute, boolean enabled,
                          int optionBits, String operation) {
        // -1 marks the schedule as unsaved, so the first saveToDb inserts it instead of updating.
        this.id = -1L;
        this.deviceName = deviceName;
        this.channel = channel;
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
        this.optionBits = optionBits;
        this.operation = operation;
        this.operation2 = "";
        this.extra = "";

        // As in the full constructor, repeat is switched on, so passing optionBits 0 yields 0x80.
        setOptionBit("isRepeat", true);
    }

    /**
     * shift daycode according to the offset minutes
     * If the changes overflow the day boundary, the daycode should be added or minus
     *
     * @param daycodes      the daycode collection
     * @param offsetMinutes the action time converted to UTC, in minutes
     * @return array list contains day code, daycode is one of monday to sunday;
     * 1 is Monday, 7 is Sunday, daycode is according to UTC time zone.
     */
    private ArrayList<Integer> shiftDaycodes(ArrayList<Integer> daycodes, int offsetMinutes) {
        // offsetMinutes is the schedule's local minutes minus the zone offset, that is, the UTC
        // time of day before wrapping. Below zero, UTC falls on the previous day. Example: Monday
        // 01:00 (60) at UTC+2 (120) gives -60, so Monday (1) becomes Sunday (7). The list is
        // changed in place and the same list is returned.
        if (offsetMinutes < 0) { // overflow to previous day
            //for daycodes
            for (int index = 0; index < daycodes.size(); index++) {
                int daycode = daycodes.get(index);
                if (daycode > 1) { //if not Monday
                    daycode -= 1; //minus one for a day
                } else if (daycode == 1) { //if Monday
                    daycode = 7; //let it Sunday
                } else {
                    // Codes outside 1..7 are logged and left as they are; the loop carries on with
                    // the next entry.
                    Log.e(logTag, "getUTCDaycodes: Wrong daycode! Check it : " + daycode);
                    continue;
                }
                daycodes.set(index, daycode);
            }
        } else if (offsetMinutes >= 24 * 60) { //overflow to next day
            for (int index = 0; index < daycodes.size(); index++) {
                int daycode = daycodes.get(index);
                if (daycode < 7) { //if not Sunday
                    daycode += 1; //add one for a day
                } else if (daycode == 7) { // if Sunday
                    daycode = 1; // then let it Monday
                } else { //if wrong daycode, just continue
                    Log.e(logTag, "getUTCDaycodes: Wrong daycode! check it: " + daycode);
                    continue;
                }
                daycodes.set(index, daycode);
            }
        } else {
            // From 0 to 1439 the UTC time is on the same day, so the codes stay unchanged.
            Log.d(logTag, "getUTCDaycodes: no need to modify daycodes");
        }
        return daycodes;
    }

    private void incrementErrorCount() {
        errorCount += 1;
    }

    /**
     * Ends a commit shown by showProgress. It hides the spinner and enables the commit button
     * again.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (commitButton != null) {
            commitButton.setEnabled(true);
        }
    }

    /**
     * Disables the commit button while requests are in flight, so another tap cannot start a
     * second chain of sends.
     */
    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (commitButton != null) {
            commitButton.setEnabled(false);
        }
    }

    /**
     * optimize the daycodes.
     *
     * @param daycodes should be 1-7
     * @return optimized daycode.
     * for instance:
     * 1 | 2| 3| 4| 5 could be daycode 8
     * 6 | 7 could be daycode 9
     * all day could be daycode 0
     */
    private ArrayList<Integer> normalizeDaycodes(ArrayList<Integer> daycodes) {
        // Matching works on sums rather than sets. Monday to Friday add up to 1+2+3+4+5 = 15 and
        // Saturday plus Sunday to 6+7 = 13. Those sums are reachable only by the full groups,
        // because collectDaycodes yields distinct values and shifting keeps them distinct.
        int workDaySum = 0, weekendSum = 0;
        // count sum for daycodes
        for (int index = 0; index < daycodes.size(); index++) {
            if (daycodes.get(index) <= 5) {
                workDaySum += daycodes.get(index);
            } else if (daycodes.get(index) >= 6) {
                weekendSum += daycodes.get(index);
            }
        }

        // All seven days collapse to the single code 0.
        if (workDaySum == 15 && weekendSum == 13) { // if repeat each day
            daycodes.clear();
            daycodes.add(0);
            return daycodes;
        }

        if (workDaySum == 15) {
            //normalize daycodes to single workday daycode
            daycodes.clear(); // clear all origin daycodes
            // Five workdays collapse to code 8. If one weekend day is also present, its sum is
            // that day's own code, so for example {1,2,3,4,5,6} becomes [8, 6].
            daycodes.add(8); // add 8 as daycode means workdays.

            if (weekendSum == 0) { // if no weekends
                return daycodes;
            }

            // a single weekend day is kept as its own daycode
            daycodes.add(weekendSum);
            return daycodes;
        } else if (weekendSum == 13) { // whole weekend
            // replace daycode 6 | 7 with 9
            daycodes.remove(Integer.valueOf(6));
            daycodes.remove(Integer.valueOf(7));
        } else {
            // Any other combination is returned unchanged, one code per day.
            return daycodes;
        }
        daycodes.add(9);

        return daycodes;

    }

    private void resetErrorCount() {
        errorCount = 0;
    }

    /**
     * Opens a ScheduleDb for this call only and closes it after the write. Hiding the progress at
     * the end marks the commit as finished.
     */
    private void saveToDb(Context context) {
        ScheduleDb db = new ScheduleDb(context);
        db.open();
        if (this.getId() < 0) { // newly created schedule
            Log.d(logTag, "saveScheduleToDB: insert to local database");
            long id = db.createSchedule(context, this.getDeviceName(), this.getChannel(),
                    this.getHour(), this.getMinute(), this.isEnabled(),
                    this.getOptionBits(), this.getOperation(),
                    this.getOperation2(), this.getExtra());
            // Adopting the generated id makes the next save of this object take the update branch.
            this.setId(id);
        } else { // update exists schedule
            Log.d(logTag, "saveScheduleToDB: update on local database");
            db.updateSchedule(this);
        }

        db.close();
        this.hideProgress();
    }

    /**
     * The check is strictly greater than three, so sending stops on the fourth failure in a row.
     */
    private boolean isRetryExceeded() {
        return errorCount > 3;
    }

    /**
     * transfer hour and minute to minute
     */
    private int toMinutes() {
        // Example: 07:45 gives 7*60+45 = 465.
        return hour * 60 + minute;
    }

    /**
     * Uses the zone offset at the current instant, including daylight saving, not the offset at
     * the scheduled time. Milliseconds divided by 60000 give minutes; for example UTC+2 gives
     * 7200000 / 60000 = 120.
     */
    private int getUtcOffsetMinutes() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 60000;
    }

    /**
     * Uses Monday = 1 to Sunday = 7, the numbering that shiftDaycodes and normalizeDaycodes
     * expect. Sunday is checked first, so it comes first in the list.
     */
    private ArrayList<Integer> collectDaycodes() {//check daycode and collect all "ON" daycode.
        ArrayList<Integer> daycodes = new ArrayList<>();
        if (isSunday()) {
            daycodes.add(7);// sunday
        }
        if (isMonday()) {
            daycodes.add(1);// monday
        }
        if (isTuesday()) {
            daycodes.add(2);
        }
        if (isWednesday()) {
            daycodes.add(3);
        }
        if (isThursday()) {
            daycodes.add(4);
        }
        if (isFriday()) {
            daycodes.add(5);
        }
        if (isSaturday()) {
            daycodes.add(6);
        }
        return daycodes;
    }

    /**
     * Pads each part to two digits, for example (7, 5) gives "07:05". An out-of-range part is
     * logged and left empty, so (24, 5) gives ":05".
     */
    private String formatTime24(int hourInt, int minuteInt) {
        String hourStr = "", minuteStr = "";
        if (hourInt >= 0 && hourInt <= 23) {
            //deal with hour
            hourStr = (hourInt < 10) ? "0" + hourInt : "" + hourInt;
        } else { //not right
            Log.e(logTag, "getTimeStr: incorrect hour: " + hourInt);
        }
        if (minuteInt >= 0 && minuteInt < 60) {
            // deal with minute
            minuteStr = (minuteInt < 10) ? "0" + minuteInt : "" + minuteInt;
        } else {
            Log.e(logTag, "getTimeStr: incorrect minute" + minuteInt);
        }
        return hourStr + ":" + minuteStr;
    }

    private String get12HourTime() {
        return format12HourTime(hour, minute);
    }

    /**
     * Hour 0 becomes "12 AM" and hour 12 becomes "12 PM". Hours 1–9 and 13–21 are padded with a
     * leading space, so 9 gives " 9" and 21 gives " 9". Hours 22 and 23 give "10" and "11". An
     * invalid hour leaves both the hour and AM/PM blank.
     */
    private String format12HourTime(int hourInt, int minuteInt) {
        String hourStr = "", minuteStr = "", amOrPm = " ";
        if (hourInt >= 0 && hourInt <= 23) {
            //deal with hour
            if (hourInt >= 0 && hourInt < 12) {
                amOrPm = "AM";
                if (hourInt == 0) {
                    hourStr = "" + 12;
                } else {
                    hourStr = hourInt < 10 ? "" + " " + hourInt : "" + hourInt;
                }
            } else if (hourInt >= 12 && hourInt < 24) {
                amOrPm = "PM";
                if (hourInt == 12) {
                    hourStr = "" + 12;
                } else {
                    hourStr = hourInt < 22 ? "" + " " + (hourInt - 12) : "" + (hourInt - 12);
                }
            }

        } else { //not right
            Log.e(logTag, "getTimeStr12HourForm: incorrect hour: " + hourInt);
        }
        if (minuteInt >= 0 && minuteInt <= 59) {
            // deal with minute
            minuteStr = (minuteInt < 10) ? "0" + minuteInt : "" + minuteInt;
        } else {
            Log.e(logTag, "getTimeStr: incorrect minute" + minuteInt);
        }
        return hourStr + ":" + minuteStr + " " + amOrPm;
    }


    /**
     * The daycodes will vary when offset minutes does.
     * The time will shift also.
     */
    public ArrayList<Integer> getUtcDaycodes() {
        // Example: a Monday-only schedule at 00:30 with an offset of 60 gives -30. The day moves
        // to Sunday (7), and normalizing leaves [7].
        int localTimeMinutes = this.toMinutes();
        int offsetMinutes = getUtcOffsetMinutes();
        int temp = (localTimeMinutes - offsetMinutes);
        ArrayList<Integer> daycodes = collectDaycodes();

        daycodes = shiftDaycodes(daycodes, temp);
        //daycode optimized
        return normalizeDaycodes(daycodes);
    }

    /**
     * generate time based on device default time zone and utc offset
     */
    public String getUtcTime() {
        // A single wrap is enough because a valid time of day and a zone offset each lie within
        // one day. Example: 00:30 at offset 60 gives -30, plus 1440 is 1410, which is "23:30".
        int temp = toMinutes() - this.getUtcOffsetMinutes();
        if (temp < 0) {
            temp += 24 * 60;
        } else if (temp >= 24 * 60) {
            temp -= 24 * 60;
        }
        int hour = temp / 60;
        // Remainder after the whole hours; for 1410 that is 1410 - 23*60 = 30.
        int minute = temp - hour * 60;
        return formatTime24(hour, minute);
    }

    //bind ImageButtons and Switches
    public void bindView(final View view, final ScheduleListAdapter controller) {
        // Must run before any handler, lockControls or the commit path, because those read the
        // widget and controller fields assigned here.
        this.controller = controller;//attach to controller

        // bind function content
        optionText = (TextView) view.findViewById(R.id.schedule_tv_option);
        optionText.setText(this.getOperation());
        openButton = (ImageButton) view.findViewById(R.id.open);
        closeButton = (ImageButton) view.findViewById(R.id.close);
        Log.d("test string", this.getOperation() );
        // Exact, case-sensitive match. equals is called on getOperation(), so the operation must
        // not be null here.
        if(this.getOperation().equals("OPEN")){
            openButton.setVisibility(View.VISIBLE);
        }
        if(this.getOperation().equals("CLOSE")){
            closeButton.setVisibility(View.VISIBLE);
        }
        optionText2 = (TextView) view.findViewById(R.id.schedule_tv_option2);
        optionText2.setText(this.getOperation2());

        // bind action time
        actionTimeText = (TextView) view.findViewById(R.id.schedule_tv_actiontime);
        // A tap hands this item and its list position to the listener for editing the time.
        actionTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionTimeClick(v);
            }
        });

        // The row shows the local time in 12-hour form; the UTC form is computed only when
        // sending.
        actionTimeText.setText(this.get12HourTime());

        //bind state switch
        stateSwitch = (Switch) view.findViewById(R.id.schedule_sw_state);
        // The checked state is set before the listener is attached, so restoring it does not
        // trigger onStateChanged.
        stateSwitch.setChecked(this.isEnabled());
        stateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onStateChanged(compoundButton);
            }
        });

        //spinner to show all the possible operation of a device.
        optionSpinner = (Spinner) view.findViewById(R.id.schedule_sp_option);
        // The choices come from the bound device. The preselected entry is the last one equal to
        // the current operation.
        ArrayList<String> deviceTaskResult = controller.getDevice().defaultTaskResults();

        optionAdapter = new ArrayAdapter<String>(controller.getContext(), android.R.layout.simple_spinner_item, deviceTaskResult);
        optionSpinner.setAdapter(optionAdapter);
        optionSpinner.setSelection(deviceTaskResult.lastIndexOf(getOperation()));

        //spinner on item select
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String compareSelectItem = adapterView.getItemAtPosition(i).toString();
                Log.e(logTag, "onItemSelected: " + compareSelectItem + ";position: " + i);
                Log.e(logTag, "onItemSelected: view id : " + l);
                Log.e(logTag, "onItemSelected: unittime:  " + getTimeString());

                // A spinner can report its current selection after setup; comparing with the
                // stored operation keeps that from counting as an edit. Only a real change updates
                // the field and notifies the listener.
                if (!compareSelectItem.equals(getOperation())) {
                    setOperation(compareSelectItem);
                    controller.getListener().getSchedules();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The repeat block stays visible only for device type "Thermostat" with an operation other
        // than "OFF". In that case only its checkbox is hidden and a temperature spinner is set
        // up.
        if (!controller.getDevice().getType().equals("Thermostat")
                || this.getOperation().equals("OFF")
                ) { // repeat block only shown for thermostats.
            // hide the repeat block
            RelativeLayout repeatBlock = (RelativeLayout) view.findViewById(R.id.schedule_block_repeatCB);
            repeatBlock.setVisibility(View.GONE);

        } else {
            //hide checkbox
            repeatCheckBox = (CheckBox) view.findViewById(R.id.schedule_cb_repeat);
            repeatCheckBox.setVisibility(View.GONE);

            //second spinner
            extraSpinner = (Spinner) view.findViewById(R.id.schedule_sp_option_extra1);
            ArrayList<String> degrees = new ArrayList<>();
            // 6 to 35 degree is the supported range
            for (int i = 6; i <= 35; i++) {
                degrees.add(i + "\u00B0");
            }
            ArrayAdapter<String> degreesAdapter = new ArrayAdapter<String>(controller.getContext(), android.R.layout.simple_spinner_item, degrees);
            extraSpinner.setAdapter(degreesAdapter);
            extraSpinner.setSelection(degrees.lastIndexOf(this.getOperation2()));
            extraSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String compareSelectItem = adapterView.getItemAtPosition(i).toString();
                    Log.e(logTag, "onItemSelected: option2 : " + compareSelectItem);
                    if (!compareSelectItem.equals(getOperation2())) {
                        setOperation2(compareSelectItem);
                        controller.getListener().getSchedules();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // bind week day checkBoxes
        this.sundayOption = (CheckedTextView) view.findViewById(R.id.schedule_repeat_option_sunday);
        // Each day label takes its checked state from its bit. A label is shown in the accent
        // color only when repeat is on and the day is set; otherwise it is removed from the layout
        // and given the inactive color. The same pattern repeats for each day below.
        this.sundayOption.setChecked(isSunday());
        if (isRepeat() && isSunday()) {
            this.sundayOption.setTextColor(accentColor);
        } else {
            this.sundayOption.setVisibility(View.GONE);
            this.sundayOption.setTextColor(inactiveColor);
        }
        // The click handlers change a day only while repeat is on; see onSundayClick and its
        // siblings.
        this.sundayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSundayClick(v);
            }
        });

        this.mondayOption = (CheckedTextView) view.findViewById(R.id.schedule_repeat_option_monday);
        this.mondayOption.setChecked(isMonday());

        if (this.isRepeat() && this.isMonday()) {
            this.mondayOption.setTextColor(accentColor);
        } else {
            this.mondayOption.setVisibility(View.GONE);
            this.mondayOption.setTextColor(inactiveColor);
        }
        this.mondayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMondayClick(v);
            }
        });

        this.tuesdayOption = (CheckedTextView) view.findViewById(R.id.schedule_repeat_option_tuesday);
        this.tuesdayOption.setChecked(isTuesday());

        if (isRepeat() && isTuesday()) {
            this.tuesdayOption.setTextColor(accentColor);
        } else {
            this.tuesdayOption.setVisibility(View.GONE);
            this.tuesdayOption.setTextColor(inactiveColor);
        }
        this.tuesdayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTuesdayClick(v);
            }
        });

        wednesdayOption = (CheckedTextView) view.findViewById(R.id.schedule_repeat_option_wednesday);
        wednesdayOption.setChecked(isWednesday());

        if (isRepeat() && isWednesday()) {
            wednesdayOption.setTextColor(accentColor);
        } else {
            wednesdayOption.setVisibility(View.GONE);
            wednesdayOption.setTextColor(inactiveColor);
        }
        wednesdayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWednesdayClick(v);
            }
        });

        thursdayOption = (CheckedTextView) view.findViewById(R.id.schedule_repeat_option_thursday);
        thursdayOption.setChecked(isThursday());
        if (isRepeat() && isThursday()) {
            thursdayOption.setTextColor(accentColor);
        } else {
            thursdayOption.setVisibility(View.GONE);
            thursdayOption.setTextColor(inactiveColor);
        }
        thursdayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThursdayClick(v);
            }
        });

        fridayOption = (CheckedTextView) view.findViewById(R.id.schedule_repeat_option_friday);
        fridayOption.setChecked(isFriday());

        if (isRepeat() && isFriday()) {
            fridayOption.setTextColor(accentColor);
        } else {
            fridayOption.setVisibility(View.GONE);
            fridayOption.setTextColor(inactiveColor);
        }

        fridayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFridayClick(v);
            }
        });

        saturdayOption = (CheckedTextView) view.findViewById(R.id.schedule_repeat_option_saturday);
        saturdayOption.setChecked(isSaturday());
        if (isRepeat() && isSaturday()) {
            saturdayOption.setTextColor(accentColor);
        } else {
            saturdayOption.setVisibility(View.GONE);
            saturdayOption.setTextColor(inactiveColor);
        }
        saturdayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaturdayClick(v);
            }
        });


        // bind delete button
        deleteButton = (ImageButton) view.findViewById(R.id.schedule_bt_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v);
            }
        });

        //progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.schedule_pb_procsing);
        // The progress bar starts hidden, and showProgress reveals it when a commit begins.
        progressBar.setVisibility(View.GONE);
        // commit button
        commitButton = (ImageButton) view.findViewById(R.id.schedule_bt_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitClick(v);
            }
        });

        // Binding ends with the row locked: the switch, the spinners and the commit button are
        // hidden, while delete stays usable.
        lockControls();

    }


    /**
     * true when no week day is selected.
     */
    public boolean hasNoDays() {
        // Only the seven day bits are tested; the repeat bit is ignored.
        return !(isSunday() || isMonday() || isTuesday()
                || isWednesday() || isThursday() || isFriday() || isSaturday());
    }

    public boolean isFriday() {
        // OR-ing the mask changes nothing exactly when the bit is already set. For example 0x82 |
        // 0x02 = 0x82, so Friday is true, while 0x80 | 0x02 = 0x82 differs from 0x80, so Friday is
        // false. The other day tests below use their own masks the same way.
        return optionBits == (optionBits | 0x02);
    }

    public boolean isMonday() {
        return optionBits == (optionBits | 0x20);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRepeat() {
        return optionBits == (optionBits | 0x80);
    }

    public boolean isSaturday() {
        return optionBits == (optionBits | 0x01);
    }

    public boolean isSunday() {
        return optionBits == (optionBits | 0x40);
    }

    public boolean isThursday() {
        return optionBits == (optionBits | 0x04);
    }

    public boolean isTuesday() {
        return optionBits == (optionBits | 0x10);
    }

    public boolean isWednesday() {
        return optionBits == (optionBits | 0x08);
    }

    /**
     * Maps the fixed warning strings used in this class to string resources. An unknown code is
     * logged and shown as literal text. The OK button has no action and only closes the dialog.
     * controller must already be set.
     */
    public void showCommitWarning(String warningCodeStr) {

        //alertBuilder is a widget that could be shown on screen
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(controller.getContext());

        alertBuilder.setTitle(controller.getContext().getResources().getText(R.string.schedule_commit_warning_title));

        String warningMsg;
        switch (warningCodeStr) {
            case "all day off":
                warningMsg = controller.getContext().getResources().getString(R.string.schedule_commit_warning_msg_all_day_off);
                break;
            case "State is off":
                warningMsg = controller.getContext().getResources().getString(R.string.schedule_commit_warning_msg_state_off);
                break;
            case "operation is empty":
                warningMsg = controller.getContext().getResources().getString(R.string.schedule_commit_warning_msg_op_empty);
                break;
            case "too many sending error":
                warningMsg = controller.getContext().getResources().getString(R.string.schedule_commit_warning_msg_sending_error);
                break;
            default:
                Log.e(logTag, "schedule_CommitAlertWarning: wrong warning code index: " + warningCodeStr);
                warningMsg = "default warning";
        }

        alertBuilder.setMessage(warningMsg);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        alertBuilder.show();

    }

    /**
     * Sends the schedule, or shows a warning when it is not ready:
     * empty operation, state off, or no day selected.
     */
    public void onCommitClick(View view) {
        // The checks run in order and the first failure decides the warning: empty operation, then
        // the switch being off, then no days or repeat off. The switch widget is read, not the
        // enabled field.
        String warningCode = "";
        if (this.getOperation().equals("")) {
            warningCode = "operation is empty";
            Log.e(logTag, "schedule_btCommitOnClick: optionSpinner : " + optionSpinner.getSelectedItem());
        } else if (!stateSwitch.isChecked()) {
            warningCode = "State is off";
        } else if (hasNoDays() || !isRepeat()) {
            warningCode = "all day off";
            //Alert user
        } else { // has on days.
            showProgress();
            // Starts the chain at index 0. The UTC daycodes and time are computed once here and
            // reused for every request and retry.
            this.sendScheduleCommands(this.controller, 0, getUtcDaycodes(), getUtcTime());
            return;
        }
        this.showCommitWarning(warningCode);
    }

    public void onDeleteClick(View view) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(controller.getContext());

        // Only the local copy is deleted.
        String deleteWarning = "Sorry, we do not support delete in Cloud side currently. This operation will just delete the command copy on your phone.";
        alertBuilder.setTitle("Delete Warning");
        alertBuilder.setMessage(deleteWarning);

        // The id and a value copy are captured before the dialog, so the OK handler uses the
        // values from the moment delete was tapped.
        final DeviceSchedule self = this;
        final long id = self.getId();
        final DeviceSchedule copy = self.copy();
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // this is to delete on local database
                ScheduleDb db = new ScheduleDb(controller.getContext());
                db.open();
                db.deleteSchedule(id);
                db.close();

                // this is to delete on view
                for (DeviceSchedule schedule : controller.getSchedules()) {
                    // equals compares field values, so the first list entry equal in value to the
                    // copy is removed. Breaking right after remove keeps the for-each loop from
                    // continuing over a list it has just modified, which would throw
                    // ConcurrentModificationException.
                    if (schedule.equals(copy)) {
                        controller.getSchedules().remove(schedule);
                        break;
                    }
                }

                controller.getListener().getSchedules(); // request a view update
            }
        });

        alertBuilder.show();


    }

    public void onFridayClick(View view) {
        // Toggles one day bit, clears repeat if that left no day selected, then notifies the
        // listener. Once repeat is off, these handlers do nothing. The same steps are used for the
        // other days.
        if (this.isRepeat()) {
            setOptionBit("isFriday", !this.isFriday());
            resetRepeatIfNoDays();
            controller.getListener().getSchedules();
        }
    }

    public void onMondayClick(View view) {

        if (this.isRepeat()) {
            setOptionBit("isMonday", !this.isMonday());
            resetRepeatIfNoDays();
            controller.getListener().getSchedules();
        }
    }

    public void onSaturdayClick(View view) {
        if (this.isRepeat()) {
            setOptionBit("isSaturday", !this.isSaturday());
            resetRepeatIfNoDays();
            controller.getListener().getSchedules();
        }
    }

    public void onSundayClick(View view) {
        if (this.isRepeat()) {
            Log.d(logTag, "onctvSundayClick: repeat true");
            setOptionBit("isSunday", !this.isSunday());
            resetRepeatIfNoDays();
            controller.getListener().getSchedules();
        } else {
            Log.d(logTag, "onctvSundayClick: repeat false");
        }
    }

    public void onThursdayClick(View view) {
        if (this.isRepeat()) {
            setOptionBit("isThursday", !this.isThursday());
            resetRepeatIfNoDays();
            controller.getListener().getSchedules();
        }
    }

    public void onTuesdayClick(View view) {
        if (this.isRepeat()) {
            setOptionBit("isTuesday", !this.isTuesday());
            resetRepeatIfNoDays();
            controller.getListener().getSchedules();
        }
    }

    public void onWednesdayClick(View view) {
        if (this.isRepeat()) {
            setOptionBit("isWednesday", !this.isWednesday());
            resetRepeatIfNoDays();
            controller.getListener().getSchedules();
        }
    }


    public void onStateChanged(View view) {
        // Reads the switch itself rather than the callback's boolean; both hold the same value at
        // this point.
        setEnabled(stateSwitch.isChecked());
        controller.getListener().getSchedules();
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (object instanceof DeviceSchedule) {
            return this.getDeviceName().equals(((DeviceSchedule) object).getDeviceName()) &&
                    this.getChannel() == ((DeviceSchedule) object).getChannel() &&
                    this.getHour() == ((DeviceSchedule) object).getHour() &&
                    this.getMinute() == ((DeviceSchedule) object).getMinute() &&
                    this.getOptionBits() == ((DeviceSchedule) object).getOptionBits() &&
                    this.isEnabled() == ((DeviceSchedule) object).isEnabled() &&
                    Objects.equals(this.getOperation(), ((DeviceSchedule) object).getOperation());
        } else {
            return false;
        }
    }

    public void resetRepeatIfNoDays() {
        // Keeps repeat on only while at least one day is selected, for example 0x82 with Friday
        // cleared becomes 0x80 and then 0x00.
        if (hasNoDays()) {
            setOptionBit("isRepeat", false);
        }

    }

    public void onActionTimeClick(View view) {
        // indexOf uses equals, so this gives the position of the first entry equal in value, not
        // necessarily this object.
        controller.getListener().editScheduleTime(controller.getSchedules().indexOf(this),
                this);
    }

    /**
     * Locks the editing controls of this item.
     */
    public void lockControls() {
        // stateSwitch, optionSpinner, the day labels and the two buttons are assumed non-null, so
        // bindView must have run. The extra spinners and the checkbox are null-checked because
        // bindView assigns them only in the thermostat branch.
        stateSwitch.setVisibility(View.GONE);
        optionSpinner.setEnabled(false);
        optionSpinner.setVisibility(View.GONE);
        if (extraSpinner != null) {
            extraSpinner.setEnabled(false);
            extraSpinner.setVisibility(View.GONE);
        }
        if (secondExtraSpinner != null) {
            secondExtraSpinner.setEnabled(false);
            secondExtraSpinner.setVisibility(View.GONE);
        }

        if (repeatCheckBox != null) {
            repeatCheckBox.setEnabled(false);
        }
        mondayOption.setEnabled(false);
        tuesdayOption.setEnabled(false);
        wednesdayOption.setEnabled(false);
        thursdayOption.setEnabled(false);
        fridayOption.setEnabled(false);
        saturdayOption.setEnabled(false);
        sundayOption.setEnabled(false);
        deleteButton.setEnabled(true);
        commitButton.setVisibility(View.GONE);
    }

    /**
     * Sends one request per daycode, one after the other.
     * After the last one, the schedule is saved into the database.
     *
     * @param controller ListView controller
     * @param index      daycode index
     * @param daycodes   collection of daycode
     */
    public void sendScheduleCommands(final ScheduleListAdapter controller, final int index,
                                     final ArrayList<Integer> daycodes, final String time) {
        // A success sends the next daycode, and the index past the last one saves to the database
        // instead. An empty list therefore goes straight to saving. A failed request is sent
        // again. Errors add up in errorCount, and after more than three the sending stops, the
        // warning is shown and progress hidden. A success resets the count.
        if (!controller.getDevice().getType().equals("Blind")
                && !controller.getDevice().getType().equals("Blind MultiChannel")) {
            // Only the types "Blind" and "Blind MultiChannel" are sent. For any other type the
            // toast ends the call without sending or saving.
            String warning = controller.getDevice().getType() + " currently not support schedule function. Sorry for the inconvenience.";
            Toast.makeText(controller.getContext(), warning, Toast.LENGTH_SHORT).show();
        } else if (index < daycodes.size()) {
            // Built fresh for each attempt and captured by getParams below, which supplies them as
            // the form body of the POST request.
            final Map<String, String> params = new HashMap<>();
            params.put("remoteName", controller.getDevice().getScheduleDeviceName());
            params.put("command", controller.getDevice().getScheduleCommand(this.getOperation()));
            params.put("daycode", "" + daycodes.get(index));
            params.put("time", time);

            StringRequest request = new StringRequest
                    (1,
                            Device.buildScheduleUri().toString(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    Log.d(logTag, "onResponse: successfully send query.");
                                    // The next request is queued before the count is reset.
                                    // Queuing is asynchronous, so the reset still happens before
                                    // that request's response arrives.
                                    sendScheduleCommands(controller, index + 1, daycodes, time);
                                    resetErrorCount();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d(logTag, "onErrorResponse: get an error response. ");
                                    incrementErrorCount();

                                    if (isRetryExceeded()) {
                                        showCommitWarning("too many sending error");
                                        hideProgress();
                                    } else {
                                        // Retries the same index with the same daycodes and time,
                                        // so a failure never skips a day.
                                        sendScheduleCommands(controller, index, daycodes, time);
                                    }
                                }
                            }
                    ) {

                        @Override
                        protected Map<String, String> getParams() {
                            return params;
                        }
                    };
            // Requests go through the shared queue singleton. Volley delivers the responses on the
            // main thread, which makes touching the widgets from the callbacks valid.
            RequestSingleton.getInstance(controller.getContext()).addToRequestQueue(request);
        } else {
            // Reached once every daycode has been sent, or at once for an empty list; only then is
            // the schedule stored.
            this.saveToDb(controller.getContext());
        }

    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getChannel() {
        return this.channel;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }


    /**
     * Goes through the full constructor, so the copy always has the repeat bit set, even when this
     * schedule's bit is clear.
     */
    public DeviceSchedule copy() {
        return new DeviceSchedule(this.getId(), this.getDeviceName(), this.getChannel(), this.getHour(), this.getMinute(),
                this.isEnabled(), this.getOptionBits(), this.getOperation(), this.getOperation2(),
                this.getExtra());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperation2(String operation2) {
        this.operation2 = operation2;
    }

    public int getHour() {
        return this.hour;
    }

    public int getMinute() {
        return this.minute;
    }

    public void setOptionBit(String optionCode, boolean boolValue) {
        // Matching is exact and case-sensitive. Setting ORs the mask in and clearing ANDs its
        // complement, for example clearing Friday on 0x83 gives 0x83 & ~0x02 = 0x81. An unknown
        // code is logged and leaves the bits unchanged.
        switch (optionCode) {
            case "isSunday":
                this.optionBits = boolValue ? this.optionBits | 0x40 : this.optionBits & ~0x40;
                break;
            case "isMonday":
                this.optionBits = boolValue ? this.optionBits | 0x20 : this.optionBits & ~0x20;
                break;
            case "isTuesday":
                this.optionBits = boolValue ? this.optionBits | 0x10 : this.optionBits & ~0x10;
                break;
            case "isWednesday":
                this.optionBits = boolValue ? this.optionBits | 0x08 : this.optionBits & ~0x08;
                break;
            case "isThursday":
                this.optionBits = boolValue ? this.optionBits | 0x04 : this.optionBits & ~0x04;
                break;
            case "isFriday":
                this.optionBits = boolValue ? this.optionBits | 0x02 : this.optionBits & ~0x02;
                break;
            case "isSaturday":
                this.optionBits = boolValue ? this.optionBits | 0x01 : this.optionBits & ~0x01;
                break;
            case "isRepeat":
                this.optionBits = boolValue ? this.optionBits | 0x80 : this.optionBits & ~0x80;
                break;
            default:
                Log.e(logTag, "setOptionBit: wrong option code: " + optionCode);
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOperation() {
        return this.operation;
    }

    public String getOperation2() {
        return operation2;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getOptionBits() {
        return optionBits;
    }

    /**
     * one entry per selected week day, Sunday is 1 and Saturday is 7
     */
    public ArrayList<ScheduleEntry> toRecords() {
        // Numbers days Sunday = 1 to Saturday = 7, unlike collectDaycodes, which uses Monday = 1
        // to Sunday = 7. It uses local time and ignores the repeat bit.
        ArrayList<ScheduleEntry> entries = new ArrayList<>();

        if (isSunday()) {
            entries.add(new ScheduleEntry(this.id, 1, this.hour, this.minute));
        }
        if (isMonday()) {
            entries.add(new ScheduleEntry(this.id, 2, this.hour, this.minute));
        }
        if (isTuesday()) {
            entries.add(new ScheduleEntry(this.id, 3, this.hour, this.minute));
        }
        if (isWednesday()) {
            entries.add(new ScheduleEntry(this.id, 4, this.hour, this.minute));
        }
        if (isThursday()) {
            entries.add(new ScheduleEntry(this.id, 5, this.hour, this.minute));
        }
        if (isFriday()) {
            entries.add(new ScheduleEntry(this.id, 6, this.hour, this.minute));
        }
        if (isSaturday()) {
            entries.add(new ScheduleEntry(this.id, 7, this.hour, this.minute));
        }
        return entries;

    }

    @Override
    public String toString() {
        // getUtcTime reads the current zone offset, so the same schedule can print a different UTC
        // time after a zone or daylight-saving change.
        return "Schedule: " +
                "DevName:" + this.getDeviceName() +
                ";Daycodes:" + this.getOptionBits() +
                ";Time:" + this.getTimeString() +
                ";UTCTime:" + this.getUtcTime() +
                ";Operation:" + this.getOperation();
    }

    public long getId() {
        return this.id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getTimeString() {
        // Local time in 24-hour form, as opposed to getUtcTime.
        return formatTime24(hour, minute);
    }
}
