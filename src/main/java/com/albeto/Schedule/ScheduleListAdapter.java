/*
 * Supplies one list row per DeviceSchedule for a ListView, leaving the row's contents to the
 * schedule itself. getView inflates a new row and hands it, with this adapter, to
 * DeviceSchedule.bindView, which can then reach the context, device, listener, calendar and shared
 * list through the getters. The list is held by reference, so a caller that adds to it only needs
 * to call notifyDataSetChanged.
 */
package com.albeto.Schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.albeto.R;

import device.Device;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleListAdapter extends BaseAdapter
{
    private final String logTag = getClass().getSimpleName();

    Context context;
    ArrayList<DeviceSchedule> schedules;
    Device device;
    /**
     * Implemented by the hosting screen; bound rows reach it through getListener.
     */
    interface ScheduleItemListener
    {
        public void editScheduleTime(int position, DeviceSchedule schedule);
        public void getSchedules();
    }

    /**
     * Captured once when the adapter is built, so it reflects that moment and not the time a row
     * is drawn.
     */
    private Calendar calendar = Calendar.getInstance();

    public Calendar getCalendar()
    {
        return calendar;
    }

    ScheduleItemListener listener;

    public ScheduleItemListener getListener()
    {
        return listener;
    }

    public ArrayList<DeviceSchedule> getSchedules()
    {
        return schedules;
    }

    public Device getDevice()
    {
        return device;
    }

    public Context getContext()
    {
        return context;
    }

    public ScheduleListAdapter(Context context, ArrayList<DeviceSchedule> schedules, Device device, ScheduleItemListener listener)
    {
        this.context = context;
        this.schedules = schedules;
        this.device = device;
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return schedules.size();
    }

    @Override
    public Object getItem(int position)
    {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Overwritten on every getView call, so it holds the position of the row built last.
     */
    private int selectedPosition;

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        selectedPosition = position;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on each call; the recycled view passed in is not reused.
        View timerScheduleItemLayout =
                inflater.inflate(R.layout.list_item_schedule, parent, false);

        schedules.get(position).bindView(timerScheduleItemLayout, this);

        return timerScheduleItemLayout;
    }


}
