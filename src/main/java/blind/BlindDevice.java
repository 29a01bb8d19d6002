/*
 * Controls one blind device over BLE and builds its schedule and cloud command messages. The
 * constructor checks the name against a regex table and picks the AT+PIO command for each pin.
 * startTask stores the context, queue and callback, then calls onBleTaskStepComplete at step 0.
 * That method routes by task name to a step handler, which queues pin commands at step 0 and
 * reports through taskCallback at step 1.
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

import com.obvatix.Dansons;
import com.google.gson.Gson;
import com.albeto.Device.Blind.BlindActivity;
import com.albeto.Device.DataGson.BlindCmdGson;
import com.albeto.Device.DataGson.SchBlindGson;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import app.ui.attrs.Zone;

import config.AppFlags;

import device.Device;

import task.StepListener;
import task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;

import ble.BleCommand;
import ble.BleCommands;
import ble.BleTaskQueue;

public class BlindDevice extends Device {

    public static String TAG = "Blind";
    /**
     * Pin commands chosen by configurePins from the name. The two light pins are assigned only for
     * names with prefix BND and stay null for every other layout.
     */
    public String upPinPrimary;
    public String upPinSecondary;
    public String stopPinPrimary;
    public String stopPinSecondary;
    public String downPinPrimary;
    public String downPinSecondary;
    public String lightUpPin;
    public String lightDownPin;
    /**
     * Maps a name regex to the model flag it implies. Its single entry matches whole names
     * starting with BEC-T.
     */
    private static HashMap<String, Boolean> knownModels = new HashMap<>();
    private boolean becModel = false;
    private int deviceIndex;

    static {
        knownModels.put("BEC-[T](.*)", true);;
    }

    /**
     * Passed as the step listener in every enqueue call below, so completed queue steps come back
     * to this object.
     */
    StepListener taskHost = this;

    public BlindDevice(int deviceIndex, Device device) {
        super(device);
        this.deviceIndex = deviceIndex;
        becModel = matchesBecModel(getName());
        configurePins(becModel);
    }

    @Override
    public String getScheduleDeviceName() {
        return getName().replaceAll("BEC-(.*)", "BC1$1");
    }

    /**
     * Returns the flag of the first pattern that matches the whole string, else false.
     * String.matches anchors at both ends, so BEC-T5 matches but XBEC-T5 does not.
     */
    public static boolean matchesBecModel(String s) {
        for (String re : knownModels.keySet())
            if (s.matches(re))
                return knownModels.get(re);
        return false;
    }

    @Override
    public String getScheduleCommand(String task) {

        // DOWN is the default, so the DOWN case only breaks. OPEN and CLOSE become mixed-case Up
        // and Down, and any other task is logged and still serialized with the text unrecognized
        // command.
        String cmd ="DOWN";
        switch (task) {
            case "UP":
                cmd = "UP";
                break;
            case "CLOSE":
                cmd = "Down";
                break;
            case "OPEN":
                cmd = "Up";
                break;
            case "DOWN":
                break;
            default:
                Log.e(TAG,"getScheduleCommand: wrong task index please check code");
                cmd = "unrecognized command";
        }
        SchBlindGson schJson = new SchBlindGson(Device.jsonTypeForName(getName()),getChannel(),cmd);
        return new Gson().toJson(schJson);
    }


    /**
     * true selects the BEC layout with PIOB, PIOA and PIO9 pins. Otherwise the prefix before the
     * first hyphen decides: BND-X names, other BND names and any other prefix each get their own
     * layout.
     */
    public void configurePins(Boolean model) {
        if (! model) {
            String prefix = getName().split("-")[0];
            Log.d("test",prefix);
            if (prefix.equals("BND")) {
                // The BND-X layout differs from other BND names on every pin; its up primary, for
                // example, is AT+PIO21 where they use AT+PIO20.
                if (getName().contains("BND-X")) {
                    upPinSecondary = "AT+PIO20";
                    upPinPrimary = "AT+PIO21";
                    stopPinSecondary = "AT+PIO41";
                    stopPinPrimary = "AT+PIO40";
                    downPinSecondary = "AT+PIO51";
                    downPinPrimary = "AT+PIO50";
                    lightUpPin = "AT+PIO30";
                    lightDownPin = "AT+PIO31";
                } else {
                    upPinSecondary = "AT+PIO21";
                    upPinPrimary = "AT+PIO20";
                    stopPinSecondary = "AT+PIO31";
                    stopPinPrimary = "AT+PIO30";
                    downPinSecondary = "AT+PIO41";
                    downPinPrimary = "AT+PIO40";
                    lightUpPin = "AT+PIO51";
                    lightDownPin = "AT+PIO50";
                }
            }
            else {
                upPinSecondary = "AT+PIO20";
                upPinPrimary = "AT+PIO21";
                stopPinSecondary = "AT+PIO30";
                stopPinPrimary = "AT+PIO31";
                downPinSecondary = "AT+PIO40";
                downPinPrimary = "AT+PIO41";
            }
        }
        else {
            // Only this layout's pin forms can be converted by toRplCommand; the numeric pins of
            // the other layouts produce its regex error text.
            upPinSecondary = "AT+PIOB0";
            upPinPrimary = "AT+PIOB1";
            stopPinSecondary = "AT+PIOA0";
            stopPinPrimary = "AT+PIOA1";
            downPinSecondary = "AT+PIO90";
            downPinPrimary = "AT+PIO91";
        }
    }

    @Override
    public void onBleTaskStepComplete(String task, int step, ArrayList<String> result) {
        super.onBleTaskStepComplete( task, step, result);
        Log.d(TAG,"onBleTaskStepComplete : "+ task+";"+step+" ;");
        switch (task) {
            case "UP":
                bleUpTaskSteps(step, result);
                break;
            case "DOWN":
                bleDownTaskSteps(step, result);
                break;
            case "STOP":
                bleStopTaskSteps(step, result);
                break;
            case "LIGHT":
                bleLightTaskSteps(step, result);
                break;
            // The light-up and light-down handlers enqueue under the name LIGHT, so a callback
            // using that name is routed to bleLightTaskSteps.
            case "LIGHT_UP":
                bleLightUpTaskSteps(step, result);
                break;
            case "LIGHT_DOWN":
                bleLightDownTaskSteps(step, result);
                break;
            case "Task_InsideTempCheck":
                bleInsideTempCheckSteps(step, result);
                break;
            case "Task_BattCheck":
                super.runBattCheckStep(step, result);
                break;
            default:
                Log.e(TAG,"onBleTaskStepComplete: illegal task index: "+ task );
                taskCallback.onTaskResult(false, task);
        }
    }

    @Override
    public void startTask(Context context, BleTaskQueue bleQueue, TaskCallback taskCallback, String task) {
        // These fields must be set before the first dispatch, because the step handlers read
        // bleQueue, taskCallback and context.
        this.context = context;
        this.bleQueue = bleQueue;
        this.taskCallback = taskCallback;
        onBleTaskStepComplete(task, 0, null);
    }

    @Override
    public ArrayList<String> defaultTaskResults() {
        ArrayList<String> result = new ArrayList<>();
        result.add("OPEN");
        result.add("CLOSE");
        return result;
    }

    /**
     * Step 0 queues a single light-down command with value 500; step 1 reports success under the
     * name UP.
     */
    public void bleLightDownTaskSteps(int step, ArrayList<String> result) {
        ArrayList<BleCommand> commands;
        commands = new ArrayList<>();
        switch (step) {
            case 0:
                commands.add(new BleCommand(lightDownPin, 500));
                bleQueue.enqueue(commands, this.taskHost, "LIGHT", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "UP");
                break;
            default:
                Log.e(TAG, "BleUPTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Step 0 queues light-down with 500, then light-up with 250, in that order; step 1 reports
     * success under UP.
     */
    public void bleLightTaskSteps(int step, ArrayList<String> result) {

        ArrayList<BleCommand> commands;
        commands = new ArrayList<>();
        switch (step) {
            case 0:
                commands.add(new BleCommand(lightDownPin, 500));
                commands.add(new BleCommand(lightUpPin, 250));
                bleQueue.enqueue(commands, this.taskHost, "LIGHT", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "UP");
                break;
            default:
                Log.e(TAG, "BleUPTaskSteps: illegal step: " + step);
        }
    }

    public void bleLightUpTaskSteps(int step, ArrayList<String> result) {
        ArrayList<BleCommand> commands;
        commands = new ArrayList<>();
        switch (step) {
            case 0:
                commands.add(new BleCommand(lightUpPin, 500));
                bleQueue.enqueue(commands, this.taskHost, "LIGHT", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "UP");
                break;
            default:
                Log.e(TAG, "BleUPTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Each movement handler queues its primary pin with 500, then the secondary pin with 250,
     * under the task's own name. Step 1 reports success with that name, and any other step is only
     * logged.
     */
    public void bleStopTaskSteps(int step, ArrayList<String> result) {
        ArrayList<BleCommand> commands;
        commands = new ArrayList<>();
        switch (step) {
            case 0:
                commands.add(new BleCommand(stopPinPrimary, 500));
                commands.add(new BleCommand(stopPinSecondary, 250));
                bleQueue.enqueue(commands, this.taskHost, "STOP", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "STOP");
                break;
            default:
                Log.e(TAG, "BleSTOPTaskSteps: illegal step: " + step);
        }
    }


    public void bleDownTaskSteps(int step, ArrayList<String> result) {
        ArrayList<BleCommand> commands;
        commands = new ArrayList<>();
        switch (step) {
            case 0:
                commands.add(new BleCommand(downPinPrimary, 500));
                commands.add(new BleCommand(downPinSecondary, 250));
                bleQueue.enqueue(commands, this.taskHost, "DOWN", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "DOWN");
                break;
            default:
                Log.e(TAG, "BleDOWNTaskSteps: illegal step: " + step);
        }
    }


    public void bleUpTaskSteps(int step, ArrayList<String> result) {
        ArrayList<BleCommand> commands;
        commands = new ArrayList<>();
        switch (step) {
            case 0:
                commands.add(new BleCommand(upPinPrimary, 500));
                commands.add(new BleCommand(upPinSecondary, 250));
                bleQueue.enqueue(commands, this.taskHost, "UP", 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, "UP");
                break;
            default:
                Log.e(TAG, "BleUPTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Derives the reply text expected for a pin command: AT+PIOB1 becomes OK+PIOB:1 and AT+PIO90
     * becomes OK+PIO9:0. A command such as AT+PIO21 returns the text regex error.
     */
    private String toRplCommand(String command) {
        String rplBasedCommand = "regex error";
        if (command.matches("AT\\+PIO([BA98])([01])")) {
            rplBasedCommand = command.replaceAll(
                    "AT\\+PIO([BA98])([01])",
                    "OK+PIO$1:$2");
            Log.d(TAG, "produceRplBasedCmd :Regex :" + command);
        }
        return rplBasedCommand;
    }

    /**
     * Step 0 sends AT+TEMP?; at step 1 the callback fires before the toast or the display, and
     * only the first result entry is parsed.
     */
    public void bleInsideTempCheckSteps(int step, ArrayList<String> result) {
        ArrayList<BleCommand> commands;
        commands = new ArrayList<>();
        switch (step) {
            case 0:
                commands.add(new BleCommand("AT+TEMP?", 500));
                bleQueue.enqueue(commands, this.taskHost, "Task_InsideTempCheck", 0);
                break;
            case 1:
                // A null result means no reply arrived, which is reported as a failure.
                taskCallback.onTaskResult(result != null, "Task_InsideTempCheck");
                if (result == null) {
                    Toast.makeText(context,"Failed to read Blind  remote Inside Temperature values.",Toast.LENGTH_SHORT).show();
                } else {
                    float tempStr = BleCommands.parseTemperature(result.get(0));
                    BlindActivity.showInsideTemp(tempStr);
                }
                break;
            default:
                Log.e(TAG, "bleBattCheckSteps illegal step:" + step);
        }
    }


    /**
     * For Up or Down, adds the primary pin with 0.0 and the secondary with 0.5, each paired with
     * its toRplCommand reply. Any other action, including upper-case UP, leaves setCommand
     * uncalled.
     */
    public String buildCmdJson(String action) {
        Log.e(TAG, "buildCmdJson: check CONFIG UUID: " + AppFlags.Config.uuid);
        BlindCmdGson blindCmdGson = new BlindCmdGson(AppFlags.Config.uuid, getName(), Device.jsonTypeForName(getName()), "Becker", 1);
        switch (action) {
            case "Up":
                blindCmdGson.setCommand(1, "Up", 2)
                        .appendCmdList(0.0, upPinPrimary, toRplCommand(upPinPrimary))
                        .appendCmdList(0.5, upPinSecondary, toRplCommand(upPinSecondary));
                break;
            case "Down":
                blindCmdGson.setCommand(1, "Down", 2)
                        .appendCmdList(0.0, downPinPrimary, toRplCommand(downPinPrimary))
                        .appendCmdList(0.5, downPinSecondary, toRplCommand(downPinSecondary));
                break;
        }
        Gson gson = new Gson();
        Log.d(TAG, "buildCmdJson : " + gson.toJson(blindCmdGson));
        return gson.toJson(blindCmdGson);
    }

    /**
     * Key n holds the fixed text CMDS.JSON, key d the name rewritten as in getScheduleDeviceName,
     * and key c the command JSON.
     */
    public HashMap<String, String> buildRequestParams(String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("n", "CMDS.JSON");
        map.put("d", getName().replaceAll("BEC-(.*)", "BC1$1"));
        map.put("c", buildCmdJson(action));
        return map;
    }

    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity zoneContentsActivity, Zone zone) {

        Intent deviceActivity = null;
        if (this.getName().contains("BND-")) {
            deviceActivity = new Intent(context, BlindActivity.class);

        } else {
            deviceActivity = new Intent(context, Dansons.class);

        }

        deviceActivity.putExtra("Device", new Device(this));
        deviceActivity.putExtra("Zone", zone);
        zoneContentsActivity.startActivity(deviceActivity);
    }

    @Override
    public void showInAdapter(Context context, View view) {
        super.showInAdapter(context, view);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.template);
        TextView degree = view.findViewById(R.id.degree);
        TextView value = view.findViewById(R.id.value);
        TextView shortName = view.findViewById(R.id.type);
        TextView fullName = view.findViewById(R.id.description);
        ImageView indicator_iv = view.findViewById(R.id.info_list);
        ImageView img = view.findViewById(R.id.deviceType);
        ImageView scheduler_iv = view.findViewById(R.id.indicator);
        ImageView battery_image = view.findViewById(R.id.img_battery_level);

        img.setVisibility(View.VISIBLE);
        scheduler_iv.setVisibility(View.INVISIBLE);
        indicator_iv.setVisibility(View.INVISIBLE);
        degree.setVisibility(View.INVISIBLE);
        value.setVisibility(View.INVISIBLE);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        shortName.setTypeface(typeface);
        fullName.setTypeface(typeface);

        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(12);
        int color = context.getResources().getColor(R.color.Black);
        back.setColor(color);
        LinearLayout template = view.findViewById(R.id.template);
        template.setBackground(back);
    }
}
