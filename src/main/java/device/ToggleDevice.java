/*
 * Drives a toggle device through a three-step click task over a queued BLE link and shows it in a
 * device list row. bind stores the context, queue and result callback, then starts step 0. Each
 * later step arrives through onBleTaskStepComplete with the previous step's replies and is routed
 * to runZoneClickStep, which either queues the next commands or reports the outcome.
 */
package device;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ble.BleCommand;
import ble.BleCommands.Command;
import ble.BleTaskQueue;

import com.albeto.R;

import java.util.ArrayList;

import task.TaskCallback;

public class ToggleDevice extends Device {

    private final String tag = getClass().getSimpleName();
    /**
     * These three are assigned only in bind and stay null before it, so every step depends on bind
     * having run.
     */
    public Context taskContext;
    public BleTaskQueue taskRunner;
    public TaskCallback callback;

    public ToggleDevice(Device d){
        super(d);
    }

    private void runZoneClickStep(int step, ArrayList<String> previousResult){
        // Every step after 0 needs the reply list of the previous one; a missing list fails the
        // task at once.
        if(step != 0 && previousResult == null){
            Log.e(tag, "zoneContents_GridClick_TaskSteps: previous_result is null. step: " + step);
            callback.onTaskResult(false, "Task_ZoneCont_Click");
            return;
        }
        var cmd = new ArrayList<BleCommand>();
        switch(step){
            case 0:
                cmd.add(new BleCommand(Command.PRESS, 500));
                taskRunner.enqueue(cmd, this.taskListener, "Task_ZoneCont_Click", 0);
                break;
            case 1:
                // the reply to step 0 decides which commands follow
                if (previousResult.get(0).matches("OK\\+PIOB:0") ) {
                    cmd.add(new BleCommand(Command.RELEASE, 500));
                    cmd.add(new BleCommand(Command.PIN_A, 500));
                    cmd.add(new BleCommand(Command.PIN_B, 500));
                } else if (previousResult.get(0).matches("OK\\+PIOB:1")) {
                    cmd.add(new BleCommand(Command.HOLD, 500));
                    cmd.add(new BleCommand(Command.PIN_C, 500));
                    cmd.add(new BleCommand(Command.PIN_D, 500));
                } else {
                    Log.e(tag, "zoneContents_GridClick_TaskSteps: " + "wrong pingback. " +
                            "step1:" + previousResult.get(0));
                    callback.onTaskResult(false, "Task_ZoneCont_Click");
                    break;
                }
                taskRunner.enqueue(cmd, this.taskListener, "Task_ZoneCont_Click", 1);
                break;
            case 2:
                // Step 2 is only reached with a non-null reply list because of the guard above;
                // the battery level is then set to 100 before success is reported.
                setBatteryLevel(100);
                callback.onTaskResult(true, "Task_ZoneCont_Click");
                break;
            default:
                Log.e(tag, "zoneContents_GridClick_TaskSteps: illegal step:" + step);
                // Unknown steps are only logged, so the callback gets no result for them.
                break;
        }
    }
    @Override
    public void bind(Context context, BleTaskQueue r, TaskCallback callback) {
        taskContext = context;
        taskRunner = r;
        this.callback = callback;
        // This call is virtual, so a subclass that overrides onBleTaskStepComplete, such as
        // MomentaryToggleDevice, receives step 0 instead of runZoneClickStep.
        onBleTaskStepComplete("Task_ZoneCont_Click", 0, null);
    }

    @Override
    public void onBleTaskStepComplete(String action, int step, ArrayList<String> previous_result) {
        switch (action){
            case "Task_ZoneCont_Click":
                runZoneClickStep(step, previous_result);
                break;
            default:
                Log.e(tag, "onBleTaskStepComplete: illegal task index: " + action);
                callback.onTaskResult(false, action);
        }
    }

    @Override
    public ArrayList<String> defaultTaskResults() {
        // The parent's list is extended rather than replaced, with toggle appended at the end.
        var defaults = super.defaultTaskResults();
        defaults.add("toggle");
        return defaults;
    }

    @Override
    public void showInAdapter(Context context, View view) {
        super.showInAdapter(context, view);

        TextView deg_txt = view.findViewById(R.id.degree);
        TextView val_txt = view.findViewById(R.id.value);
        LinearLayout background_red = view.findViewById(R.id.template);
        ImageView toggle_btn = view.findViewById(R.id.img_devicelist_powerButton);

        deg_txt.setVisibility(View.INVISIBLE);
        // The state text is set even though the value field is hidden on the next line.
        val_txt.setText(this.getState());
        val_txt.setVisibility(View.INVISIBLE);
        toggle_btn.setVisibility(View.VISIBLE);
        background_red.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.Red));
    }
}
