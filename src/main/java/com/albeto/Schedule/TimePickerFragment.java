/*
 * Shows a time picker dialog for one schedule row and reports the chosen time to the host
 * activity. The schedule and its list position arrive in the arguments under the SchedulesActivity
 * keys. The picker opens at the schedule's time, or at the current time when no schedule is given.
 * On confirmation, onTimeSet passes the position, hour and minute to the host's TimeSetListener.
 */
package com.albeto.Schedule;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{
    TimeSetListener listener;
    int position;
    int hour;
    int minute;

    private final String logTag = getClass().getSimpleName();

    public interface TimeSetListener
    {
        void onTimeChosen(int position, int newValue, int minute);
    }

    DeviceSchedule schedule = null;

    @Override
    public void onAttach(Activity activity)
    {
        // The host activity must implement TimeSetListener, or this cast throws
        // ClassCastException.
        listener = (TimeSetListener) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        schedule = (DeviceSchedule) getArguments().getSerializable(SchedulesActivity.EXTRA_UNIT);
        // getInt returns 0 when no position was put in the arguments.
        position = getArguments().getInt(SchedulesActivity.EXTRA_POSITION);
        if (schedule != null)
        {
            hour = schedule.getHour();
            minute = schedule.getMinute();
        } else
        {
            final Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }

        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onDetach()
    {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // Acts only when the picker is on screen; otherwise the call is just logged.
        if (view.isShown())
        {
            Log.d(logTag, "onTimeSet: " + logTag);
            String sunitId = "";
            if (schedule != null)
            {
                sunitId += "" + schedule.getId();
            }

            Toast.makeText(getActivity(), "test: " +
                            hourOfDay +
                            ":" +
                            minute + "; " +
                            sunitId +
                            " ;" +
                            position,
                    Toast.LENGTH_SHORT)
                    .show();

            // The position is passed back unchanged, so a REQUEST_TIME_PICK position from the
            // caller reaches onTimeChosen as it is.
            listener.onTimeChosen(position, hourOfDay, minute);
        }
        else
        {
            Log.d(logTag, "onTimeSet: is called() but view not shown. This is a bug in API 18." +
                    " and this is a way to work around.");
        }
    }

}
