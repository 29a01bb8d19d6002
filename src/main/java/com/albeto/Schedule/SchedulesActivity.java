/*
 * Lists a device's schedules and lets the user add or edit them. onCreate reads the device from
 * the intent, and loadSchedules fills the shared list from ScheduleDb and attaches a
 * ScheduleListAdapter. New schedules come from ScheduleWizardActivity: onActivityResult turns its
 * time, days and options into a DeviceSchedule, adds it to the list and calls
 * sendScheduleCommands. Times are changed through TimePickerFragment, whose choice comes back to
 * onTimeChosen either as a new schedule or as a new hour and minute for an existing row.
 */
package com.albeto.Schedule;

import app.database.ScheduleDb;
import device.Device;
import schedule.ScheduleDataParser;
import app.ui.attrs.Zone;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeto.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SchedulesActivity extends Activity implements TimePickerFragment
        .TimeSetListener, ScheduleListAdapter.ScheduleItemListener
{
    /**
     * A position value that onTimeChosen treats as adding a new schedule rather than editing the
     * row at that index.
     */
    public static int REQUEST_TIME_PICK = -233;
    /**
     * Argument keys for TimePickerFragment; EXTRA_UNIT carries the schedule and EXTRA_POSITION its
     * list index.
     */
    public static String EXTRA_POSITION = "schedule_position";

    ArrayList<DeviceSchedule> schedules = new ArrayList<DeviceSchedule>();
    ScheduleListAdapter adapter;

    private final String logTag = getClass().getSimpleName();

    ListView listView;
    Context context = this;
    Zone zone;

    ScheduleDb repository = new ScheduleDb(this);
    Device device;

    public static String EXTRA_UNIT = "schedule_unit";
    TextView modelView;


    private DeviceSchedule createScheduleFromWizard(String t, ArrayList<String> weekday, String operation0, String operation1)
    {
        // ScheduleDataParser splits the wizard's time string into hour and minute.
        ScheduleDataParser parser = new ScheduleDataParser(t);
        DeviceSchedule newSchedule = new DeviceSchedule(device.getName(), device.getChannel(), parser.getHour(), parser.getMinute());

        for (String day : weekday)
        {
            String method = null;
            switch (day)
            {
                // "Everyday" and "Weekend" only log and set no day bit, so a choice holding only
                // them leaves every day bit unset.
                case "Everyday":
                    Log.d(logTag, "createNewSchedule: just every day");
                    break;
                case "Weekend":
                    Log.d(logTag, "createNewSchedule: just weekend.");
                    break;
                case "Saturday":
                    method = "isSaturday";
                    break;
                case "Monday":
                    method = "isMonday";
                    break;
                case "Sunday":
                    method = "isSunday";
                    break;
                case "Wednesday":
                    method = "isWednesday";
                    break;
                case "Tuesday":
                    method = "isTuesday";
                    break;
                case "Thursday":
                    method = "isThursday";
                    break;
                case "Friday":
                    method = "isFriday";
                    break;
                default:
                    Log.e(logTag, "createNewSchedule: unexpected wizard day option: " + day);
            }
            // Each named day sets its own bit; a repeated day sets the same bit again with no
            // further effect.
            if (method != null)
                newSchedule.setOptionBit(method, true);
        }

        newSchedule.setOperation(operation0);
        // Only thermostats use the second operation, stored with a degree sign appended; an OFF
        // schedule has none. For blinds, operation1 is ignored.
        if (device.getType().equals("Thermostat") && operation1 != null)
            newSchedule.setOperation2(operation1 + "°");

        return newSchedule;
    }



    public void loadSchedules()
    {
        repository.open();
        // The list is replaced by the repository's, and the adapter built next shares this same
        // list, so later additions here appear after notifyDataSetChanged.
        schedules = repository.getSchedulesByDeviceChannel(device.getName(), device.getChannel());
        repository.close();
        Log.e(logTag, "putTimers: database closed.");

        adapter = new ScheduleListAdapter(context, schedules, device, this);
        listView.setAdapter(adapter);


        adapter.notifyDataSetChanged();
    }

    public void showTimePicker(int position, DeviceSchedule schedule)
    {
        DialogFragment timeFragment = new TimePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_UNIT, schedule);
        bundle.putInt(EXTRA_POSITION, position);
        timeFragment.setArguments(bundle);
        timeFragment.show(getFragmentManager(), "timePicker");
    }

    public void startScheduleWizard()
    {
        Intent scheduleWizardIntent = new Intent(this, ScheduleWizardActivity.class);
        // The wizard reads this extra as "Device" and picks its page model from the device type.
        scheduleWizardIntent.putExtra("Device", new Device(device));
        startActivityForResult(scheduleWizardIntent, 1);   //Activity is started with requestCode 1
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1)
        {
            // 121 is the code that ScheduleWizardActivity.finishWithResult sets; a cancelled or
            // incomplete wizard adds nothing.
            if (resultCode == 121)
            {
                Bundle resultBundle = data.getExtras();
                Log.e(logTag, "onActivityResult: " + resultBundle.toString());

                String t = "";
                ArrayList<String> weekday = new ArrayList<>();
                String operation = "";
                // Stays empty for blinds, and createScheduleFromWizard ignores it for
                // non-thermostats. For a thermostat in OFF mode "option2" is absent, so this
                // becomes null and no second operation is set.
                String operation2 = "";

                switch (device.getType())
                {
                    case "Thermostat":
                        t = resultBundle.getString("time");
                        weekday = resultBundle.getStringArrayList("days");
                        operation = resultBundle.getString("option");
                        operation2 = resultBundle.getString("option2");
                        break;
                    case "Blind":
                    case "Blind MultiChannel":
                        t = resultBundle.getString("time");
                        weekday = resultBundle.getStringArrayList("days");
                        operation = resultBundle.getString("option");
                        break;
                    default:
                        Log.e(logTag, "onActivityResult: current device does not support " +
                                "schedule.");
                        // Unsupported device types return before anything is added.
                        return;
                }

                DeviceSchedule newSchedule = createScheduleFromWizard(t,weekday, operation, operation2);
                schedules.add(newSchedule);
                adapter.notifyDataSetChanged();
                // The schedule is added to the list and shown before its commands are sent.
                newSchedule.sendScheduleCommands(this.adapter, 0, newSchedule.getUtcDaycodes(), newSchedule.getUtcTime());
            }
        }
    }


    TextView titleView;
    TextView deviceNameView;
    TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedules);

        listView = (ListView) findViewById(R.id.timer_schedule);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        zone = (Zone) getIntent().getSerializableExtra("Zone");
        device = (Device) getIntent().getSerializableExtra("Device");
        // The serialized device is passed through Device.createDevice before use.
        device = Device.createDevice(device);

        deviceNameView = (TextView) findViewById(R.id.schedules_device_name);
        deviceNameView.setText(device.getName());
        deviceNameView.setTypeface(font);

        descriptionView = (TextView) findViewById(R.id.schedules_tv_description);
        descriptionView.setTypeface(font);

        titleView = (TextView) findViewById(R.id.schedule_title);
        titleView.setTypeface(font);


        descriptionView.setText(device.getDescription());

        modelView = (TextView) findViewById(R.id.schedules_tv_model);
        modelView.setTypeface(font);
        modelView.setText(device.getModel());


        // Called last, since it needs both listView and device.
        loadSchedules();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void schedulesAddNewScheduleOnClick(View view)
    {
        startScheduleWizard();
    }

    @Override
    public void editScheduleTime(int position, DeviceSchedule schedule)
    {
        showTimePicker(position, schedule);
    }

    @Override
    public void onTimeChosen(int position, int hour, int minute)
    {
        if (position == REQUEST_TIME_PICK)
        {
            DeviceSchedule newSchedule = new DeviceSchedule(device.getName(), device.getChannel(), hour, minute);
            // The weekday comes from the adapter's calendar, captured when loadSchedules built the
            // adapter, so the new schedule gets only that weekday's bit.
            int weekDay = adapter.getCalendar().get(Calendar.DAY_OF_WEEK);
            switch (weekDay)
            {
                case Calendar.SUNDAY:
                    newSchedule.setOptionBit("isSunday", true);
                    break;
                case Calendar.MONDAY:
                    newSchedule.setOptionBit("isMonday", true);
                    break;
                case Calendar.TUESDAY:
                    newSchedule.setOptionBit("isTuesday", true);
                    break;
                case Calendar.WEDNESDAY:
                    newSchedule.setOptionBit("isWednesday", true);
                    break;
                case Calendar.THURSDAY:
                    newSchedule.setOptionBit("isThursday", true);
                    break;
                case Calendar.FRIDAY:
                    newSchedule.setOptionBit("isFriday", true);
                    break;
                case Calendar.SATURDAY:
                    newSchedule.setOptionBit("isSaturday", true);
                    break;
                default:
                    Log.e(logTag, "schedule_CBRepeatOnClick: wrong day of week code : " + weekDay);
            }
            schedules.add(newSchedule);
            Log.d(logTag, "scheduleTimePickerOnCompleted: Add new things. ");
        }
        else
        {
            // An edit changes the entry in place; only the list view is refreshed here.
            schedules.get(position).setHour(hour);
            schedules.get(position).setMinute(minute);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void getSchedules()
    {
        // Only redraws the rows; the list is not re-read from the database.
        adapter.notifyDataSetChanged();
    }
}
