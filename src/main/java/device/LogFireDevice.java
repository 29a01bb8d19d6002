/*
 * Drives a log-fire remote over BLE as one three-step task under the tag "Task_ZoneCont_Click",
 * and shows its on/off state in the device list. bind stores the context, queue and callback and
 * starts step 0 at once. onBleTaskStepComplete routes that tag to runLogFireTaskStep, and steps 1
 * and 2 run when it is called with those step numbers. Step 1 flips the stored state and then
 * queries the battery, while step 2 ends the task through taskCallback, after a low-battery dialog
 * when needed.
 */
package device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeto.R;
import com.albeto.Device.LogFireActivity;
import com.albeto.ZoneContentsActivity;

import app.ui.attrs.Zone;

import task.StepListener;
import task.TaskCallback;
import ble.BleCommand;
import ble.BleCommands;
import ble.BleTaskQueue;

import java.util.ArrayList;

public class LogFireDevice extends Device {

    private final String logTag = this.getClass().getSimpleName();

    private int zoneIndex;
    /**
     * Named as the listener for every batch this class enqueues.
     */
    private StepListener logFireTaskListener = this;
    private int fireSetting;
    private int durationSetting;
    private int intervalSetting;
    /** The levels kept in the logfire table: flame, burner and fan. */
    private int flameLevel;
    private int burnerLevel;
    private int fanLevel;

    public int getFlameLevel() {
        return flameLevel;
    }

    public void setFlameLevel(int flameLevel) {
        this.flameLevel = flameLevel;
    }

    public int getBurnerLevel() {
        return burnerLevel;
    }

    public void setBurnerLevel(int burnerLevel) {
        this.burnerLevel = burnerLevel;
    }

    public int getFanLevel() {
        return fanLevel;
    }

    public void setFanLevel(int fanLevel) {
        this.fanLevel = fanLevel;
    }

    /**
     * zone_id is kept as zoneIndex; createDevice passes the device id here.
     */
    public LogFireDevice(int zone_id, Device hd) {
        super(hd);
        this.zoneIndex = zone_id;
    }

    public int getDurationSetting() {
        return durationSetting;
    }

    public int getFireSetting() {
        return fireSetting;
    }

    public int getZoneIndex() {
        return zoneIndex;
    }

    public void setIntervalSetting(int intervalSetting) {
        this.intervalSetting = intervalSetting;
    }

    public void setDurationSetting(int durationSetting) {
        this.durationSetting = durationSetting;
    }

    public void setFireSetting(int fireSetting) {
        this.fireSetting = fireSetting;
    }

    /**
     * A later step with a null result ends the task there, reported to taskCallback as failed.
     */
    public void runLogFireTaskStep(int step, ArrayList<String> result) {
        if ((step != 0) && (result == null)) {
            Log.e(logTag, "zoneContentsGridClickTaskSteps: step: " + step);
            taskCallback.onTaskResult(false, "Task_ZoneCont_Click");
        } else {
            ArrayList<BleCommand> bleCommands = new ArrayList<>();
            switch (step) {
                case 0:
                    // Ten AT+NAME? queries come before two pulse-then-pause pairs, and all of them
                    // go out in one batch sent with step number 0.
                    for (int i = 0; i < 10; i++) {
                        bleCommands.add(new BleCommand("AT+NAME?", 500));
                    }
                    bleCommands.add(new BleCommand(BleCommands.Commands.pulseCommand, 500));
                    bleCommands.add(new BleCommand(BleCommands.Commands.pauseCommand, 1500));
                    bleCommands.add(new BleCommand(BleCommands.Commands.pulseCommand, 500));
                    bleCommands.add(new BleCommand(BleCommands.Commands.pauseCommand, 1500));
                    bleQueue.enqueue(bleCommands, logFireTaskListener, "Task_ZoneCont_Click", 0);
                    break;
                case 1:
                    // The state is flipped as soon as step 1 arrives, before the battery reply. If
                    // step 2 then fails, the state stays flipped.
                    switchState();

                    bleCommands.add(new BleCommand("AT+BATT?", 500));
                    bleQueue.enqueue(bleCommands, logFireTaskListener, "Task_ZoneCont_Click", 1);
                    break;
                case 2:
                    Log.d(logTag, "onBleTaskStepComplete: " + result.get(0));
                    // result must hold at least one string. A null result at step 2 never reaches
                    // this point because of the check above.
                    int batteryLevel = BleCommands.parseBattery(result.get(0));
                    this.setBatteryLevel(batteryLevel);
                    // The threshold is 77. A reading of 76 shows the dialog and reports success
                    // only when OK is tapped, while 77 reports success at once.
                    if (batteryLevel < 77) {

                        String messageToUser = "THE DEVICE BATTERY IS LOW. \n" +
                                "PLEASE REPLACE ASAP WITH " + Device.batteryTypeForName(getName()) + ".";

                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(context);

                        builder.setTitle("LOW BATTERY WARNING");
                        builder.setMessage(messageToUser);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                taskCallback.onTaskResult(true, "Task_ZoneCont_Click");
                            }
                        });

                        builder.show();
                    } else {
                        taskCallback.onTaskResult(true, "Task_ZoneCont_Click");
                    }
                    break;
                default:
                    Log.e(logTag, "onBleTaskStepComplete: illegal task step. check code");
            }
        }
    }

    /**
     * Unlike the base bind, this starts the task. Step 0 with a null result passes the failure
     * check because the step is 0.
     */
    @Override
    public void bind(Context context, BleTaskQueue bleQueue,
                     TaskCallback taskCallback) {
        this.context = context;
        this.taskCallback = taskCallback;
        this.bleQueue = bleQueue;
        this.onBleTaskStepComplete("Task_ZoneCont_Click", 0, null);
    }

    /**
     * Replaces the base null check, which now lives in runLogFireTaskStep. Only
     * Task_ZoneCont_Click is handled, and any other tag is logged and dropped; the third parameter
     * carries the step's results.
     */
    @Override
    public void onBleTaskStepComplete(
            String tag,
            int step,
            ArrayList<String> state) {
        switch (tag) {
            case "Task_ZoneCont_Click":
                runLogFireTaskStep(step, state);
                break;
            default:
                Log.e(logTag, "onBleTaskStepComplete: illegal task index, check code");
        }
    }

    /**
     * super runs first so that its reset of the row happens before the value text and background
     * are set. The background is red for "On" and gray for any other state.
     */
    @Override
    public void showInAdapter(Context context, View convertView) {
        super.showInAdapter(context, convertView);

        TextView degree = convertView.findViewById(R.id.degree);
        LinearLayout template = convertView.findViewById(R.id.template);
        TextView value = convertView.findViewById(R.id.value);
        value.setText(getState());
        if (getState().equals("On")) {
            template.setBackgroundColor(Color.RED);
        } else {
            template.setBackgroundColor(Color.GRAY);
        }
        degree.setText("");
    }

    public int getIntervalSetting() {
        return intervalSetting;
    }

    /**
     * new Device(this) sends a plain Device, not a LogFireDevice, so the flame, burner and fan
     * levels and the three settings are not passed to the screen.
     */
    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity activity, Zone zone) {
        Intent intent = new Intent(context, LogFireActivity.class);
        intent.putExtra("Device", new Device(this));
        intent.putExtra("Zone", zone);
        activity.startActivity(intent);
    }

}
