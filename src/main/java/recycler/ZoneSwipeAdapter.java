/*
 * Binds each zone to a swipe-library row that shows its name and location; the location line is
 * visible only while the adapter's open-item state marks the row open. A tap starts
 * ZoneContentsActivity with the zone, and a long press toggles the open state. The list is kept by
 * reference, so changes to it need the adapter notified.
 */
package recycler;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albeto.R;
import com.albeto.ZoneContentsActivity;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

import app.ui.attrs.Zone;

/**
 * The zones as a list: a tap opens the zone, a long press shows or hides the row's detail.
 */
public class ZoneSwipeAdapter extends RecyclerSwipeAdapter<ZoneSwipeAdapter.ZoneHolder> {

    /**
     * Finds the two text views once per row view, so binding only sets text; the inflated layout
     * must contain both ids.
     */
    static final class ZoneHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView location;

        ZoneHolder(View row) {
            super(row);
            name = row.findViewById(R.id.zoneName);
            location = row.findViewById(R.id.zoneLocationField);
        }
    }

    private final Activity activity;
    private final List<Zone> zones;

    public ZoneSwipeAdapter(Activity activity, List<Zone> zones) {
        this.activity = activity;
        this.zones = zones;
    }

    @Override
    public ZoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ZoneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zone_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ZoneHolder holder, int position) {
        Zone zone = zones.get(position);
        holder.name.setText(zone.getName());
        holder.location.setText(zone.getLocation());
        // Set on every bind, because a recycled row may still show the visibility of the zone it
        // held before.
        holder.location.setVisibility(isOpen(position) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            Intent open = new Intent(activity, ZoneContentsActivity.class);
            // Passed as an extra under "Zone", which compiles only if Zone is Parcelable or
            // Serializable.
            open.putExtra("Zone", zone);
            activity.startActivity(open);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Reads the position at press time rather than capturing the bound one, so the toggle
            // hits the right row after inserts or removals.
            int at = holder.getBindingAdapterPosition();
            if (isOpen(at)) {
                closeItem(at);
            } else {
                openItem(at);
            }
            // Returning true consumes the long press, so the tap listener does not also fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return zones.size();
    }
}
