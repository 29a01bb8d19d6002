/*
 * Drives a multi-channel blind remote over BLE by building lists of AT command strings, handing
 * them to the inherited bleQueue and reporting outcomes through taskCallback. initCommands picks
 * the command strings once from the device name, with one pin table for "BND-L" names and another
 * for the rest. A channel-button task first fills the instance tasks list with a setup pair and
 * repeated channel pairs. A later UP, DOWN, STOP or LIGHT task appends its own pair and starts the
 * whole list, and step 1 of that task reports success and clears it. When the static pendingTasks
 * list has entries, it replaces any earlier selection with a custom set of channels.
 */
package blind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.albeto.Device.Blind.BlindMultiChannelActivity;
import com.albeto.Device.DataGson.SchBlindGson;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import app.ui.attrs.Zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import device.Device;
import ble.BleCommand;
import ble.BleCommands;

public class BlindMultiChannelTask extends Device {
    /**
     * Static, so every instance shares one set of pending channel-button names;
     * queueChannelsFromList sorts it in place and no method of this class removes entries, so it
     * keeps overriding selections until other code empties it.
     */
    public static final List<String> pendingTasks = new ArrayList<>();
    public String upSecondCmd;
    public String upFirstCmd;
    public String stopSecondCmd;
    public String stopFirstCmd;
    public String downSecondCmd;
    public String downFirstCmd;
    public String channelSecondCmd;
    public String channelFirstCmd;
    public String setupSecondCmd;
    public String setupFirstCmd;
    public String lightSecondCmd;
    public String lightFirstCmd;
    private int retryCount;
    private int selectedChannel;
    /**
     * Filled by the queue methods and by step 0 of each action, and cleared at step 1 of each
     * action, so a channel selection lasts until the next action finishes.
     */
    ArrayList<BleCommand> tasks = new ArrayList<>();
    /**
     * Defaults to false, and the constructor passes it before anything could set it, so
     * construction uses the name-based table.
     */
    private boolean useAltProtocol;

    /**
     * initCommands reads getName(), so it runs only after super(other) has set up the base device.
     */
    public BlindMultiChannelTask(int c, Device other) {
        super(other);
        selectedChannel = c;
        Log.d("testa", String.valueOf(retryCount));
        initCommands(useAltProtocol);
    }

    /**
     * Channel N is reached with the setup pair followed by N-1 channel pairs: channel 1 needs
     * none, channel 3 adds two. Each of these methods clears tasks first, so selections never
     * stack.
     */
    public void queueChannel1() {
        tasks.clear();
        addSetupSteps();
    }

    public void queueChannel2() {
        tasks.clear();
        addSetupSteps();
        for (int k = 0; k < 1; k++) {
            addChannelSteps();
        }
    }

    public void queueChannel3() {
        tasks.clear();
        addSetupSteps();
        for (int k = 0; k < 2; k++) {
            addChannelSteps();
        }
    }

    public void queueChannel4() {
        tasks.clear();
        addSetupSteps();
        for (int k = 0; k < 3; k++) {
            addChannelSteps();
        }
    }

    public void queueChannel5() {
        tasks.clear();
        addSetupSteps();
        for (int k = 0; k < 4; k++) {
            addChannelSteps();
        }
    }

    /**
     * Adds five channel pairs, one more than queueChannel5.
     */
    public void queueAllChannels() {
        tasks.clear();
        addSetupSteps();
        for (int k = 0; k < 5; k++) {
            addChannelSteps();
        }
    }

    /**
     * Every call adds two entries, so k pairs give 2k commands after the setup pair.
     */
    public void addChannelSteps() {
        tasks.add(new BleCommand(channelFirstCmd, 100L));
        tasks.add(new BleCommand(channelSecondCmd, 150L));
    }

    /**
     * Setup pair that opens every channel selection; both entries carry 500L.
     */
    public void addSetupSteps() {
        tasks.add(new BleCommand(setupFirstCmd, 500L));
        tasks.add(new BleCommand(setupSecondCmd, 500L));
    }

    // Steps through the sorted channel buttons, skipping channels already reached
    public void queueChannelsFromList(List cs) {
        tasks.clear();
        // Ascending string order puts CHANNELBTN1 before CHANNELBTN5, which the queued flags rely
        // on; the sort also reorders the caller's list, including the shared pendingTasks.
        // Elements must be Strings or the cast below throws ClassCastException, and unknown names
        // add nothing.
        Collections.sort(cs);
        addSetupSteps();
        // Flags record which lower channels were already queued, so a later channel adds fewer
        // pairs. Example: [CHANNELBTN3, CHANNELBTN1] sorts to 1 then 3, giving setup (2), one
        // channel pair (2), an up pair (2) because 3 is not first, then three channel pairs (6)
        // because channel 2 was not queued: 12 commands.
        int channel1Queued = 0;
        int channel2Queued = 0;
        int channel3Queued = 0;
        int channel4Queued = 0;
        for (int i = 0; i < cs.size(); i++) {
            switch ((String) cs.get(i)) {
                case "CHANNELBTN1":
                    // An up pair is inserted before every button after the first in the sorted
                    // list, whichever channel came before it.
                    if (i != 0) {
                        addUpCommands();
                    }
                    for (int k = 0; k < 1; k++) {
                        addChannelSteps();
                    }
                    channel1Queued = 1;

                    break;
                case "CHANNELBTN2":
                    if (i != 0) {
                        addUpCommands();
                    }
                    // Both branches add two pairs, so channel 2 gets the same count whether or not
                    // channel 1 was queued.
                    if (channel1Queued == 1) {
                        for (int k = 0; k < 2; k++) {
                            addChannelSteps();
                        }
                    } else {
                        for (int k = 0; k < 2; k++) {
                            addChannelSteps();
                        }
                    }
                    channel2Queued = 1;

                    break;
                case "CHANNELBTN3":
                    if (i != 0) {
                        addUpCommands();
                    }
                    if (channel2Queued == 1) {
                        for (int k = 0; k < 2; k++) {
                            addChannelSteps();
                        }
                    } else {
                        for (int k = 0; k < 3; k++) {
                            addChannelSteps();
                        }
                    }
                    channel3Queued = 1;

                    break;
                case "CHANNELBTN4":
                    if (i != 0) {
                        addUpCommands();
                    }
                    // Checked from the nearest lower channel down: after channel 3 it adds two
                    // pairs, after channel 2 three, otherwise four; channel 1 alone counts as none
                    // here.
                    if (channel3Queued == 1) {
                        for (int k = 0; k < 2; k++) {
                            addChannelSteps();
                        }
                    } else if (channel2Queued == 1) {
                        for (int k = 0; k < 3; k++) {
                            addChannelSteps();
                        }
                    } else {
                        for (int k = 0; k < 4; k++) {
                            addChannelSteps();
                        }
                    }
                    channel4Queued = 1;
                    break;
                case "CHANNELBTN5":
                    if (i != 0) {
                        addUpCommands();
                    }
                    // channel1Queued is not consulted, so after only channel 1 this takes the five-pair
                    // branch.
                    if (channel4Queued == 1) {
                        for (int k = 0; k < 2; k++) {
                            addChannelSteps();
                        }
                    } else if (channel3Queued == 1) {
                        for (int k = 0; k < 3; k++) {
                            addChannelSteps();
                        }
                    } else if (channel2Queued == 1) {
                        for (int k = 0; k < 4; k++) {
                            addChannelSteps();
                        }
                    } else {
                        for (int k = 0; k < 5; k++) {
                            addChannelSteps();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Maps OPEN and UP to "Up" and CLOSE and DOWN to "Down", then serialises a SchBlindGson with
     * the device type from the name and the channel. An unknown index is logged but still yields
     * JSON with action "unrecognized command", so callers get no exception; a null index throws
     * from the switch.
     */
    @Override
    public String getScheduleCommand(String taskIndex) {
        String action;
        switch (taskIndex) {
            case "OPEN":
            case "UP":
                action = "Up";
                break;
            case "DOWN":
            case "CLOSE":
                action = "Down";
                break;
            default:
                Log.e("BlindMultiChannel", "getScheduleCommand: wrong task index please check code: " + taskIndex);
                action = "unrecognized command";
                break;
        }
        SchBlindGson src = new SchBlindGson(Device.jsonTypeForName(getName()), getChannel(), action);
        return new Gson().toJson(src);
    }

    /**
     * Step 0 rebuilds the list from pendingTasks when it has entries, otherwise keeps whatever a
     * channel button queued. It then appends the down pair, second command first, and starts the
     * queue under "DOWN". Step 1 reports success and clears the list so the next action does not
     * resend this channel selection.
     */
    public void runDownSteps(int step, ArrayList<String> results) {
        switch (step) {
            case 0:
                if (!pendingTasks.isEmpty()) queueChannelsFromList(pendingTasks);
                tasks.add(new BleCommand(downSecondCmd, 500L));
                tasks.add(new BleCommand(downFirstCmd, 250L));
                bleQueue.startTasks(tasks, taskListener, "DOWN", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "DOWN");
                tasks.clear();
                break;
            default:
                Log.e("BlindMultiChannel", "BleDOWNTaskSteps: illegal step: " + step);
        }
    }

    @Override
    public String getScheduleDeviceName() {
        // Replaces "BEC-" and everything after it with "BC1" plus that tail, so "BEC-42" becomes
        // "BC142"; names without "BEC-" are returned unchanged.
        return getName().replaceAll("BEC-(.*)", "BC1$1");
    }

    /**
     * Light commands are set only for BND-L names in the default table. Step 1 reports under "UP",
     * as the single-channel blind does, and clears tasks like the other actions.
     */
    public void runLightSteps(int step, ArrayList<String> results) {
        switch (step) {
            case 0:
                if (!pendingTasks.isEmpty()) queueChannelsFromList(pendingTasks);
                tasks.add(new BleCommand(lightFirstCmd, 500L));
                tasks.add(new BleCommand(lightSecondCmd, 250L));
                bleQueue.startTasks(tasks, taskListener, "LIGHT", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "UP");
                tasks.clear();
                break;
            default:
                Log.e("BlindMultiChannel", "BleLightTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Same flow as runDownSteps with the stop pair, also second command first, under the "STOP"
     * task name.
     */
    public void runStopSteps(int step, ArrayList<String> results) {
        switch (step) {
            case 0:
                if (!pendingTasks.isEmpty()) queueChannelsFromList(pendingTasks);
                tasks.add(new BleCommand(stopSecondCmd, 500L));
                tasks.add(new BleCommand(stopFirstCmd, 250L));
                bleQueue.startTasks(tasks, taskListener, "STOP", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "STOP");
                tasks.clear();
                break;
            default:
                Log.e("BlindMultiChannel", "BleSTOPTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Unlike down and stop, the up pair goes first command then second; with the default non-BND-L
     * table, each of up, stop and down therefore sends its string ending in 1 before the one
     * ending in 0.
     */
    public void runUpSteps(int step, ArrayList<String> results) {
        switch (step) {
            case 0:
                if (!pendingTasks.isEmpty()) queueChannelsFromList(pendingTasks);
                tasks.add(new BleCommand(upFirstCmd, 500L));
                tasks.add(new BleCommand(upSecondCmd, 250L));
                bleQueue.startTasks(tasks, taskListener, "UP", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "UP");
                tasks.clear();
                break;
            default:
                Log.e("BlindMultiChannel", "BleUPTaskSteps: illegal step: " + step);
        }
    }


    /**
     * Uses its own local list instead of tasks, so a temperature read neither sends nor clears a
     * pending channel selection. At step 1 a null results shows a toast; otherwise the first entry
     * is parsed and shown, and an empty list would throw IndexOutOfBoundsException.
     */
    public void runTempCheckSteps(int step, ArrayList<String> results) {
        ArrayList<BleCommand> insideTempTask = new ArrayList<>();
        switch (step) {
            case 0:
                insideTempTask.add(new BleCommand("AT+TEMP?", 500L));
                bleQueue.startTasks(insideTempTask, taskListener, "Task_InsideTempCheck", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "Task_InsideTempCheck");
                if (results != null) {
                    String inSideTemp = results.get(0);
                    BlindMultiChannelActivity.showInsideTemp(BleCommands.parseTemperature(inSideTemp));
                } else {
                    Toast.makeText(context, "Failed to read Blind  remote Inside Temperature values.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Log.e("BlindMultiChannel", "bleBattCheckSteps illegal step:" + step);
        }
    }

    /**
     * "BND-L12" splits into "BND-L" and "12", and only the prefix decides the table. A name with
     * no letter-to-digit boundary yields one part, and parts[1] then throws
     * ArrayIndexOutOfBoundsException.
     */
    public void initCommands(Boolean useAltProtocol) {
        if (!useAltProtocol) {
            // Split the name where letters turn into digits
            String[] parts = getName().split("(?<=\\D)(?=\\d)");
            System.out.println(parts[0]);
            System.out.println(parts[1]);

            boolean wem = "BND-L".equals(parts[0]);
            upSecondCmd = "AT+PIO20";
            upFirstCmd = "AT+PIO21";
            // BND-L names move stop, down and channel to higher pin numbers and get the light
            // pair; the other branch never sets the light commands.
            if (wem) {
                stopFirstCmd = "AT+PIO40";
                stopSecondCmd = "AT+PIO41";
                downFirstCmd = "AT+PIO50";
                downSecondCmd = "AT+PIO51";

                lightSecondCmd = "AT+PIO61";
                lightFirstCmd = "AT+PIO60";

                channelSecondCmd = "AT+PIO30";
                channelFirstCmd = "AT+PIO31";
            } else {
                stopFirstCmd = "AT+PIO30";
                stopSecondCmd = "AT+PIO31";
                downFirstCmd = "AT+PIO40";
                downSecondCmd = "AT+PIO41";

                channelSecondCmd = "AT+PIO50";
                channelFirstCmd = "AT+PIO51";
            }
            setupSecondCmd = "AT+PIO71";
            setupFirstCmd = "AT+PIO70";

        } else {
            // The alternate table sets only the up, stop, down and channel pairs; setup and light
            // keep their earlier values, which are null if this is the first call.
            upSecondCmd = "AT+PIOB0";
            upFirstCmd = "AT+PIOB1";

            stopFirstCmd = "AT+PIOA0";
            stopSecondCmd = "AT+PIOA1";

            downFirstCmd = "AT+PIO90";
            downSecondCmd = "AT+PIO91";

            channelSecondCmd = "AT+PIO80";
            channelFirstCmd = "AT+PIO81";

        }
    }

    /**
     * The base class handles the step first. Action tasks dispatch and return. Channel-button
     * tasks only rebuild the tasks list and break, starting and reporting nothing, so a following
     * action is what sends them. "CHANNELCUSBTN" uses pendingTasks even when it is empty, which
     * leaves just the setup pair. Unknown task names report failure.
     */
    @Override
    public void onBleTaskStepComplete(String task, int step, ArrayList<String> results) {

        super.onBleTaskStepComplete(task, step, results);
        Log.d("BlindMultiChannel", "onBleTaskStepComplete : " + task + ";" + step + " ;");
        switch (task) {
            case "UP":
                runUpSteps(step, results);
                return;
            case "DOWN":
                runDownSteps(step, results);
                return;
            case "STOP":
                runStopSteps(step, results);
                return;
            case "LIGHT":
                runLightSteps(step, results);
                return;
            case "Task_InsideTempCheck":
                runTempCheckSteps(step, results);
                return;
            case "Task_BattCheck":
                super.runBattCheckStep(step, results);
                return;
            case "CHANNELBTN1":
                queueChannel1();
                break;
            case "CHANNELBTN2":
                queueChannel2();
                break;
            case "CHANNELBTN3":
                queueChannel3();
                break;
            case "CHANNELBTN4":
                queueChannel4();
                break;
            case "CHANNELBTN5":
                queueChannel5();
                break;
            case "CHANNELBTNALL":
                queueAllChannels();
                break;
            case "CHANNELCUSBTN":
                queueChannelsFromList(pendingTasks);
                break;
            default:
                Log.e("BlindMultiChannel", "onBleTaskStepComplete: illegal task index: " + task);
                taskCallback.onTaskResult(false, task);
        }

    }

    @Override
    public ArrayList<String> defaultTaskResults() {
        // OPEN and CLOSE match the keys getScheduleCommand accepts and the options offered by
        // BlindSettingsPage.
        ArrayList<String> ds = super.defaultTaskResults();
        ds.add("OPEN");
        ds.add("CLOSE");
        return ds;
    }

    @Override
    public void showInAdapter(Context context, View view) {
        // The row layout is shared with other devices, so reading, battery and indicator views are
        // hidden; the font is loaded from assets on every call.
        super.showInAdapter(context, view);
        LinearLayout template = view.findViewById(R.id.template);
        TextView degreeText = view.findViewById(R.id.degree);
        TextView valueText = view.findViewById(R.id.value);
        TextView typeText = view.findViewById(R.id.type);
        TextView description = view.findViewById(R.id.description);
        ImageView infoListIcon = view.findViewById(R.id.info_list);
        ImageView deviceType = view.findViewById(R.id.deviceType);
        ImageView indicator = view.findViewById(R.id.indicator);
        ImageView batteryLevelIcon = view.findViewById(R.id.img_battery_level);
        deviceType.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        batteryLevelIcon.setVisibility(View.INVISIBLE);
        infoListIcon.setVisibility(View.INVISIBLE);
        degreeText.setVisibility(View.INVISIBLE);
        valueText.setVisibility(View.INVISIBLE);

        Typeface roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        typeText.setTypeface(roboto);
        description.setTypeface(roboto);

        // A rounded black background replaces the template's background each time a row is bound.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12f);
        drawable.setColor(context.getResources().getColor(R.color.Black));
        view.<LinearLayout>findViewById(R.id.template).setBackground(drawable);
    }

    @Override
    public void openDeviceActivity(Context c, ZoneContentsActivity activity, Zone z) {
        // Passes a Device built from this one, rather than this subclass instance, along with the
        // zone to the multi-channel screen.
        Intent myIntent = new Intent(c, BlindMultiChannelActivity.class);
        myIntent.putExtra("Device", new Device(this));
        myIntent.putExtra("Zone", z);
        activity.startActivity(myIntent);

    }

    /**
     * Up pair inserted between channel groups by queueChannelsFromList; both entries carry 500L,
     * unlike the 500L/250L pair in runUpSteps.
     */
    public void addUpCommands() {
        tasks.add(new BleCommand(upFirstCmd, 500L));
        tasks.add(new BleCommand(upSecondCmd, 500L));
    }
}
