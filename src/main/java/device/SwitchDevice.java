/*
 * Shows a switch in the device list in gray when off and yellow otherwise, and opens the
 * toggle-momentary screen for it with a plain Device copy that is detached from any BLE task or
 * list row.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeto.R;
import com.albeto.Device.ToggleMomentaryActivity;
import com.albeto.ZoneContentsActivity;

import app.ui.attrs.Zone;

public class SwitchDevice extends Device {

    private final String logTag = this.getClass().getSimpleName();

    private int zoneIndex;

    public SwitchDevice(int zone_id, Device hd) {
        super(hd);
        this.zoneIndex = zone_id;
    }

    /**
     * Only the exact state "Off" is gray; any other value, "On" included, is yellow. degree is set
     * GONE so it takes no row space, unlike the INVISIBLE it gets in the base class.
     */
    @Override
    public void showInAdapter(Context context, View convertView) {

        super.showInAdapter(context, convertView);

        LinearLayout template = convertView.findViewById(R.id.template);

        TextView degree = convertView.findViewById(R.id.degree);
        degree.setVisibility(View.GONE);
        if (getState().equals("Off")) {
            template.setBackgroundColor(Color.GRAY);
        } else {
            template.setBackgroundColor(Color.YELLOW);
        }
    }

    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity activity, Zone zone) {
        Intent devIntent = new Intent(context, ToggleMomentaryActivity.class);
        devIntent.putExtra("Device", new Device(this));
        devIntent.putExtra("Zone", zone);
        activity.startActivity(devIntent);

    }

}
