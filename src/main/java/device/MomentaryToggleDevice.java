/*
 * Runs a two-step click task for a momentary toggle: a hold and a release command are queued
 * together, and the reply decides whether the task callback gets success or failure. It reuses the
 * task fields and the bind entry point of ToggleDevice. Because bind calls onBleTaskStepComplete
 * virtually, the call reaches this class's override. The inherited list row is recolored green.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.attrs.Zone;

import ble.BleCommand;
import ble.BleCommands.Command;

import com.albeto.Device.ToggleMomentaryActivity;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import java.util.ArrayList;

public class MomentaryToggleDevice extends ToggleDevice {

    private final String momentaryTag = getClass().getSimpleName();

    public MomentaryToggleDevice(Device d) {
        super(d);
    }

    /**
     * Step 0 queues both commands as one batch. Step 1 succeeds whenever any reply list arrives,
     * without reading its contents. Any other step fails.
     */
    private void runGridClickTask(int step, ArrayList<String> previous_result){
        var cmds = new ArrayList<BleCommand>();
        switch(step){
            case 0:
                cmds.add(new BleCommand(Command.HOLD, 500));
                cmds.add(new BleCommand(Command.RELEASE, 250));
                taskRunner.enqueue(cmds, taskListener, "Task_ZoneCont_Click", 0);
                break;
            case 1:
                if(previous_result != null){
                    callback.onTaskResult(true, "Task_ZoneCont_Click");
                    break;
                }
                else{
                    Log.e(momentaryTag, "zoneContentsGridClickTask: previous result is null");
                }
                callback.onTaskResult(false, "Task_ZoneCont_Click");
                break;
            default:
                Log.e(momentaryTag, "zoneContentsGridClickTask: illegal step: " + step);
                callback.onTaskResult(false, "Task_ZoneCont_Click");

                break;

        }
    }

    @Override
    public void onBleTaskStepComplete(String info, int step, ArrayList<String> result) {
        // Only the click task is routed; any other name ends the click task with a failure.
        switch(info){
            case "Task_ZoneCont_Click":
                this.runGridClickTask(step, result);
                break;
            default:
                Log.e(momentaryTag, "onBleTaskStepComplete: illegal step: " + step);
                callback.onTaskResult(false, "Task_ZoneCont_Click");
                break;
        }
    }

    @Override
    public void showInAdapter(Context context, View view) {
        // The parent lays out the row and paints it red first, so the green background must be set
        // afterwards to take effect.
        super.showInAdapter(context, view);
        LinearLayout background_gray = view.findViewById(R.id.template);
        background_gray.setBackgroundColor(context.getResources().getColor(R.color.HZN_Z_Green));
    }

    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity zoneContentsActivity, Zone z) {
        var i = new Intent(context, ToggleMomentaryActivity.class);
        // The extra carries a plain Device built from this object, not the subclass instance
        // itself.
        i.putExtra("Device", new Device(this));
        i.putExtra("Zone", z);
        zoneContentsActivity.startActivity(i);
    }
}
