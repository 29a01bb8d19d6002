/*
 * Models a Wi-Fi controller that is reached over a queued BLE link and runs two tasks. WIFIHUB
 * sends the shared ssid and password in one framed command; SCANWIFIHUB sends a fixed scan command
 * and passes the replies back. startTask stores the context, queue and callback, then calls
 * onBleTaskStepComplete with step 0, which routes by task name to runWifiHubTask or runScanTask.
 * Step 1 of each task reports to the callback whether a reply list arrived. On construction, the
 * device name picks one of three sets of pin command strings.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.attrs.Zone;

import ble.BleCommand;
import ble.BleTaskQueue;

import com.albeto.Device.WifiControllerActivity;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import task.StepListener;
import task.TaskCallback;

public class WifiControllerDevice extends Device{

    private int index;
    /**
     * Static, so ssid and password are shared by every instance. Both must be set before a
     * WIFIHUB task starts; a null one is written into the command as the text "null".
     */
    static public String ssid;

    public static String password;
    static public String logTag = "WifiController";

    /**
     * Instance field initializers declared below, such as listener, run after super and before
     * this body, so they are already set here. matched decides which pin set setPinCommands
     * writes.
     */
    public WifiControllerDevice(int id, Device device){
        super(device);
        this.index = id;
        matched = matchesModel(this.getName());
        setPinCommands(matched);
    }

    /**
     * Queued commands report back to this same object as their step listener.
     */
    StepListener listener = this;
    public String pendingCommand = null;
    public String lastCommand;
    public String scanCommand;
    /**
     * Filled by setPinCommands; which of them stay null depends on the branch taken there.
     */
    public String pinCommandA, pinCommandB, pinCommandC, pinCommandD, pinCommandE, pinCommandF;

    private boolean matched;

    /**
     * Maps a full-match name regex to the result matchesModel returns for it; the single entry
     * marks names starting with BEC-T.
     */
    private static HashMap<String, Boolean> modelPatterns = new HashMap() {{
       put("BEC-[T](.*)", true);
    }};

    /**
     * Returns the value of the first pattern that the whole name matches, else false. For example,
     * BEC-T12 gives true and HUB-3 gives false.
     */
    public static boolean matchesModel(String name){
        for (String pattern : modelPatterns.keySet()){
            if(name.matches(pattern)){
                return modelPatterns.get(pattern);
            }
        }
        return false;
    }

    public void runWifiHubTask(int step, ArrayList<String> previousResult){
        ArrayList<BleCommand> cmds = new ArrayList<BleCommand>();
        switch(step){
            case 0:
                // With ssid "H1" and password "D2" this is "WFC->>H1<<->>D2<<-WFC".
                this.lastCommand = "WFC->>" + ssid + "<<->>" + password + "<<-WFC";
                BleCommand cmd = new BleCommand(this.lastCommand, 250);
                // Sent with enqueueSingle as one command, unlike the scan task, which enqueues a
                // list.
                bleQueue.enqueueSingle(cmd, this.listener, "WIFIHUB", 0);
                break;
            case 1:
                // Success here only means a reply list arrived; its text is not checked.
                boolean result = previousResult != null;
                taskCallback.onTaskResult(result, "WIFIHUB");
                break;
            default:
                // Unknown steps are only logged and leave the callback without a result.
                Log.e(logTag, "BleDOWNTaskSteps: illegal step: " + step);
                break;
        }
    }

    public void setPinCommands(Boolean isNew){
        // isNew is the matched-model flag. Other names are cut at the first dash, so HUB-2 yields
        // HUB and gets the B to F commands, leaving pinCommandA unassigned.
        if(!isNew){
            String name = getName().split("-")[0];
            Log.d("test", name);
            if(name.equals("HUB")){
                pinCommandB = "AT+PIO20";
                pinCommandC = "AT+PIO31";
                pinCommandD = "AT+PIO30";
                pinCommandE = "AT+PIO41";
                pinCommandF = "AT+PIO40";
            }else{
                pinCommandA = "AT+PIO20";
                pinCommandB = "AT+PIO21";
                pinCommandC = "AT+PIO30";
                pinCommandD = "AT+PIO31";
                pinCommandE = "AT+PIO40";
                pinCommandF = "AT+PIO41";
            }
        }
        else{
            pinCommandA = "AT+PIOB0";
            pinCommandB = "AT+PIOB1";
            pinCommandC = "AT+PIOA0";
            pinCommandD = "AT+PIOA1";
            pinCommandE = "AT+PIO90";
            pinCommandF = "AT+PIO91";
        }
    }

    @Override
    public String getScheduleDeviceName() {
        // The regex is not anchored, so the first BEC- and everything after it are rewritten:
        // BEC-T12 becomes BC1T12. Names without BEC- come back unchanged.
        return getName().replaceAll("BEC-(.*)", "BC1$1");
    }

    @Override
    public void onBleTaskStepComplete(String info, int step, ArrayList<String> result) {
        // The parent handler runs first for every task name, before the routing below.
        super.onBleTaskStepComplete(info, step, result);
        Log.d(logTag, "onBleTaskStepComplete : " + info + ";" + step + " ;");
        switch(info){
            case "WIFIHUB":
                this.runWifiHubTask(step, result);
                break;
            case "SCANWIFIHUB":
                this.runScanTask(step, result);
                break;
            default:
                Log.e(logTag, "onBleTaskStepComplete: illegal task index: " + info);
                taskCallback.onTaskResult(false, info);
        }

    }

    @Override
    public void startTask(Context context, BleTaskQueue bleQueue, TaskCallback taskCallback, String taskName) {
        this.context = context;
        this.bleQueue = bleQueue;
        this.taskCallback = taskCallback;
        // Any task name is accepted here; one that is neither WIFIHUB nor SCANWIFIHUB fails
        // through the default branch of onBleTaskStepComplete.
        onBleTaskStepComplete(taskName, 0, null);
    }

    @Override
    public ArrayList<String> defaultTaskResults() {
        // Unlike ToggleDevice, the parent's defaults are not kept; only OPEN and CLOSE are
        // offered.
        ArrayList<String> results = new ArrayList<String>();
        results.add("OPEN");
        results.add("CLOSE");
        return results;
    }

    @Override
    public void showInAdapter(Context context, View view) {
        super.showInAdapter(context, view);

        LinearLayout background_black = view.findViewById(R.id.template);
        TextView deg_txt = view.findViewById(R.id.degree);
        TextView val_txt = view.findViewById(R.id.value);
        TextView type_txt = view.findViewById(R.id.type);
        TextView desc_txt = view.findViewById(R.id.description);
        ImageView info = view.findViewById(R.id.info_list);
        ImageView devicetype = view.findViewById(R.id.deviceType);
        ImageView indicator = view.findViewById(R.id.indicator);
        ImageView battery_level = view.findViewById(R.id.img_battery_level);

        devicetype.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        battery_level.setVisibility(View.INVISIBLE);
        info.setVisibility(View.INVISIBLE);
        deg_txt.setVisibility(View.INVISIBLE);
        val_txt.setVisibility(View.INVISIBLE);

        // set custom fonts
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        type_txt.setTypeface(tf);
        desc_txt.setTypeface(tf);

        // A black fill with 12-pixel rounded corners replaces the template's background. Both
        // background lookups find the same template view, so this is the background that is shown.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);
        gd.setColor(context.getResources().getColor(R.color.Black));

        LinearLayout background_gray = view.findViewById(R.id.template);
        background_gray.setBackground(gd);
    }

    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity zoneContentsActivity, Zone z) {
        var i = new Intent(context, WifiControllerActivity.class);
        i.putExtra("Device", new Device(this));
        i.putExtra("Zone", z);
        zoneContentsActivity.startActivity(i);
    }

    public void runScanTask (int step, ArrayList<String> previousResult){
        ArrayList<BleCommand> cmds = new ArrayList<BleCommand>();
        switch(step){
            case 0:
                // The scan command text is fixed; unlike WIFIHUB, it does not use ssid or
                // password.
                scanCommand = "SCANXXXXXXXXXXXXXXXX";
                cmds.add(new BleCommand(scanCommand, 250));
                bleQueue.enqueue(cmds, this.listener, "SCANWIFIHUB", 0);
                break;
            case 1:
                // Success only means a reply list came back; it is passed through unchecked.
                boolean success = previousResult != null;
                taskCallback.onTaskResult(success, "SCANWIFIHUB", previousResult);
                break;
            default:
                Log.e(logTag, "BleDOWNTaskSteps: illegal step: " + step);
                break;
        }
    }
}
