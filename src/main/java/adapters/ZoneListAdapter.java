/*
 * Binds a list of zones to grid cells, each showing the zone's name in Roboto Regular and its
 * location text. Cells come from convertView when possible, and the list is kept by reference, so
 * changes the caller makes show after notifyDataSetChanged.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.attrs.Zone;

import com.albeto.R;

import java.util.List;

public class ZoneListAdapter extends BaseAdapter {

    private Context context;
    private List<Zone> zones;

    public ZoneListAdapter(Context context, List<Zone> zones) {
        this.context = context;
        this.zones = zones;
    }

    @Override
    public int getCount() {
        return zones.size();
    }

    @Override
    public Object getItem(int position) {
        return zones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.zone_grid_item, parent, false);
        }

        Zone selectedZone = zones.get(position);

        TextView textView = (TextView) convertView.findViewById(R.id.zoneName);
        textView.setText(selectedZone.getName());
        // The typeface is created from assets on every bind, including for recycled cells.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        textView.setTypeface(typeface);
        TextView locationText = (TextView) convertView.findViewById(R.id.zoneLocationField);
        locationText.setText(selectedZone.getLocation());
        return convertView;
    }

}
