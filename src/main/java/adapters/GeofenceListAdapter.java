/*
 * Shows the geofences of one device in grid cells, each with open and close distances, an optional
 * channel label, trigger images, and delete and edit buttons. getView reuses convertView and
 * stores the item it binds in the shared field geofence. The delete and edit listeners read the
 * row from the tapped view's position tag, but they take the device id from that shared field,
 * which holds the most recently bound item. Delete removes the tapped geofence in GeofenceDb and
 * refills geofenceList in place. Edit loads the Device and starts GeofenceCreationActivity with
 * the device and the tapped geofence as extras.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.DeviceDb;
import app.database.GeofenceDb;
import app.ui.attrs.ItemInfo;

import com.albeto.GeofenceCreationActivity;
import com.albeto.R;

import device.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeofenceListAdapter extends BaseAdapter {

    private Context context;
    private List<ItemInfo> geofenceList;
    private List<ItemInfo> geofences = new ArrayList<>();
    private GeofenceDb geofenceDb;
    /**
     * Reassigned on every getView call, so it holds whichever item was bound last, not a selected
     * one.
     */
    ItemInfo geofence;

    public GeofenceListAdapter(Context context, List<ItemInfo> geofenceList) {
        this.context = context;
        this.geofenceList = geofenceList;
    }

    @Override
    public int getCount() {
        return geofenceList.size();
    }

    @Override
    public Object getItem(int position) {
        return geofenceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the visibility, images and height it was given before, so each
        // branch below sets them again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.geofence_grid_item, parent, false);
        }
        TextView tvDelegate = (TextView) convertView.findViewById(R.id.geofenceDelete);
        // The tag is set on every bind because a recycled cell may still carry another row's
        // position.
        tvDelegate.setTag(position);//get position
        tvDelegate.setOnClickListener(deleteClickListener);

        TextView tvEdit = (TextView) convertView.findViewById(R.id.geofenceEdit);
        tvEdit.setTag(position);
        tvEdit.setOnClickListener(editClickListener);

        TextView openView, closeView, openMile, closeMile, openChannel, closeChannel;
        LinearLayout llOpen, llClose;

        ImageView instruction_img1, instruction_img2;
        llOpen = (LinearLayout) convertView.findViewById(R.id.geofenceOpenLayout);
        llClose = (LinearLayout) convertView.findViewById(R.id.geofenceCloseLayout);
        geofence = geofenceList.get(position);
        openMile = (TextView) convertView.findViewById(R.id.geofenceOpenMile);
        openMile.setText(geofence.getOpenMiles() + " Miles");
        System.out.println(geofence.getGeofenceName() + "abc");
        // A name equal to "d" hides the channel label. Any other name shows as "CH " plus the
        // name, so "3" becomes "CH 3".
        if (geofence.getGeofenceName().equals("d")) {
            openChannel = (TextView) convertView.findViewById(R.id.geofenceDeviceChannelOpen);
            openChannel.setVisibility(View.GONE);
        } else {
            openView = (TextView) convertView.findViewById(R.id.geofenceOpen);
            ViewGroup.LayoutParams layoutParams = openView.getLayoutParams();
            // Layout params heights are in pixels, so this makes the label 90 px tall.
            layoutParams.height = 90;
            openChannel = (TextView) convertView.findViewById(R.id.geofenceDeviceChannelOpen);
            openChannel.setVisibility(View.VISIBLE);
            openChannel.setText("CH " + geofence.getGeofenceName());
        }
        closeMile = (TextView) convertView.findViewById(R.id.geofenceCloseMile);
        closeMile.setText(geofence.getCloseMiles() + " Miles");
        if (geofence.getGeofenceName().equals("d")) {
            closeChannel = (TextView) convertView.findViewById(R.id.geofenceDeviceChannelClose);
            closeChannel.setVisibility(View.GONE);
        } else {
            closeView = (TextView) convertView.findViewById(R.id.geofenceClose);
            ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
            layoutParams.height = 90;
            closeChannel = (TextView) convertView.findViewById(R.id.geofenceDeviceChannelClose);
            closeChannel.setVisibility(View.VISIBLE);
            closeChannel.setText("CH " + geofence.getGeofenceName());
        }
        // Only the value 1 shows the open block; every other value hides it.
        if (geofence.getOpenEnabled() == 1) {
            llOpen.setVisibility(View.VISIBLE);
            instruction_img1 = (ImageView) convertView.findViewById(R.id.imageView1);
            // Trigger text other than these two strings leaves the image as it was.
            if (geofence.getOpenTrigger().equals("Upon Entry")) {
                instruction_img1.setImageResource(R.drawable.upon_entry);
            } else {
                if (geofence.getOpenTrigger().equals("Upon Exit")) {
                    instruction_img1.setImageResource(R.drawable.upon_exit);
                }
            }
        } else {
            llOpen.setVisibility(View.GONE);
        }
        if (geofence.getCloseEnabled() == 1) {
            llClose.setVisibility(View.VISIBLE);
            instruction_img2 = (ImageView) convertView.findViewById(R.id.imageView2);
            if (geofence.getCloseTrigger().equals("Upon Entry")) {
                instruction_img2.setImageResource(R.drawable.upon_entry);
            } else {
                if (geofence.getCloseTrigger().equals("Upon Exit")) {
                    instruction_img2.setImageResource(R.drawable.upon_exit);
                }
            }
        } else {
            llClose.setVisibility(View.GONE);
        }
        // The font is loaded from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        openMile.setTypeface(typeface);
        closeMile.setTypeface(typeface);
        return convertView;
    }

    // Event handler for delete button's click event
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final int num = (int) v.getTag();//get position

            if (num >= 0) {
                // Get the respective geofence on which delete button event is fired
                final ItemInfo geofenceChosen = geofenceList.get(num);


                geofenceDb = new GeofenceDb(context);
                geofenceDb.open();
                // Deletes the clicked row's geofence, then reloads the rows for the device id held
                // in geofence.
                geofenceDb.deleteGeofence(geofenceList.get(num));
                // The list is cleared in place so the adapter and the caller keep sharing it.
                geofenceList.clear();

                // Load the geofences again
                geofences = geofenceDb.getGeofencesByDevice(geofence.getDeviceId());
                geofenceList.addAll(geofences);

                // The database is closed only after the reload has read the remaining geofences.
                geofenceDb.close();

                notifyDataSetChanged();
            }
        }
    };
    // Event handler for edit button's click event
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int num = (int) v.getTag();//get position
            if (num >= 0) {
                final DeviceDb deviceDb = new DeviceDb(context);
                deviceDb.open();
                Log.d("asdsa", String.valueOf(geofence.getDeviceId()));

                // The device is chosen by the id in the shared field, while the geofence extra
                // below comes from the tapped row.
                Device selectedDevice = deviceDb.getDeviceById(GeofenceListAdapter.this.geofence.getDeviceId());
                deviceDb.close();
                Intent activity;
                activity = new Intent(context, GeofenceCreationActivity.class);
                activity.putExtra("selected_dev", selectedDevice);
                // The cast succeeds only if ItemInfo implements Serializable; otherwise it throws
                // ClassCastException.
                activity.putExtra("GeoFence", (Serializable) geofenceList.get(num));
                context.startActivity(activity);
            }
        }
    };
}
