/*
 * Lists the stored geofences of one device, passed in as the "selected_dev" extra, in a grid
 * backed by GeofenceListAdapter and GeofenceDb. onCreate loads the list and, when it is empty,
 * opens GeofenceCreationActivity straight away instead of binding the adapter. A long-press
 * context menu deletes, edits or adds a geofence, and onRestart reloads the list from the database
 * whenever the screen comes back into view. Devices whose name starts with "BND-M" get a plus icon
 * that opens the creation screen.
 */
package com.albeto;

import app.database.GeofenceDb;
import app.ui.attrs.ItemInfo;

import adapters.GeofenceListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import device.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeoFenceActivity extends Activity {

    // Variable declarations
    public Device selectedDevice;

    private Toolbar toolbar;
    TextView headerTitle;
    ImageButton updateButton;
    GridView geofenceGrid;
    /**
     * Replaced wholesale by each database read, so the adapter must be rebuilt with bindAdapter
     * after every reload.
     */
    List<ItemInfo> geofences = new ArrayList<>();
    GeofenceListAdapter geofenceAdapter;
    /**
     * Opened only around each read or delete and closed right after.
     */
    GeofenceDb geofenceDb;
    Activity activity = this;
    /**
     * Set by both update-button listeners; no shown code reads it.
     */
    boolean creationRequested = false;

    // Method to bind the adapter
    private void bindAdapter() {
        geofenceAdapter = new GeofenceListAdapter(this, geofences);
        geofenceGrid.setAdapter(geofenceAdapter);
    }

    // Context menu item selection handler
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent = null;
        // The menu info carries the adapter id of the long-pressed item, which is used directly as
        // an index into geofences.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemId = item.getItemId();

        // Handle the selected menu item
        if (itemId == R.id.delete_geofence) {
            // The row is deleted from the database first and then from the in-memory list at the
            // same index.
            ItemInfo gf = geofences.get((int) info.id);
            geofenceDb.open();
            geofenceDb.deleteGeofence(gf);
            geofenceDb.close();
            geofences.remove((int)info.id);
            // After deleting, this screen is reopened in place so the list is reloaded from the
            // database instead of the adapter being refreshed.
            intent = new Intent(activity, GeoFenceActivity.class);
            intent.putExtra("selected_dev", selectedDevice);
            // Finishing keeps the old instance from staying on the back stack below the reloaded
            // one.
            activity.finish();
        } else if (itemId == R.id.edit_geofence) {
            intent = new Intent(activity, GeofenceCreationActivity.class);
            intent.putExtra("selected_dev", selectedDevice);
            Log.d("test abc", String.valueOf(geofences.get((int) info.id)));
            intent.putExtra("GeoFence", geofences.get((int) info.id));
        } else if (itemId == R.id.new_geofence) {
            intent = new Intent(activity, GeofenceCreationActivity.class);
            intent.putExtra("selected_dev", selectedDevice);
            // A null geofence is passed for a new entry, under the "Geofence" key, whereas edit
            // uses "GeoFence".
            intent.putExtra("Geofence", (Serializable) null);
        } else {
            return super.onContextItemSelected(item);
        }

        activity.startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);

        // A device must be supplied; its name and id are dereferenced below without a check.
        selectedDevice = (Device) getIntent().getSerializableExtra("selected_dev");

        geofenceGrid = findViewById(R.id.geofenceLists);
        updateButton = findViewById(R.id.updateGeoFence);
        headerTitle = findViewById(R.id.headerTitle);

        // Set the custom font for the header title
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        headerTitle.setTypeface(customFont);

        // Set the item click listener for the geofence grid
        geofenceGrid.setOnItemClickListener(itemClickListener);

        // Set the click listener for the update button based on the device
        if (selectedDevice.getName().startsWith("BND-M")) {
            updateButton.setOnClickListener(creationClickListener);
        } else {
            updateButton.setOnClickListener(flagClickListener);
        }

        geofenceDb = new GeofenceDb(activity);
        geofenceDb.open();

        if (selectedDevice.getName().startsWith("BND-M")) {
            updateButton.setImageResource(R.drawable.plus_icon);
        }

        Log.d("devce", selectedDevice.getName());

        // The list is filtered by the device id, so other devices' geofences never appear here.
        geofences = geofenceDb.getGeofencesByDevice(selectedDevice.getDeviceId());
        geofenceDb.close();

        // Without stored geofences, go straight to the creation screen
        if(geofences.size() == 0) {
            // The adapter stays unbound in this case; onRestart binds it when the user comes back.
            Intent intent = new Intent(activity, GeofenceCreationActivity.class);
            intent.putExtra("selected_dev", selectedDevice);
            activity.startActivity(intent);
        }
        else {
            bindAdapter();
        }

        // Long presses on grid items open the menu built in onCreateContextMenu.
        registerForContextMenu(geofenceGrid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from creating or editing one: the list is read again and shown.
        geofenceDb.open();
        geofences = geofenceDb.getGeofencesByDevice(selectedDevice.getDeviceId());
        geofenceDb.close();
        bindAdapter();
    }

    View.OnClickListener flagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            creationRequested = true;
        }
    };

    View.OnClickListener creationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            creationRequested = true;
            Intent geofenceIntent = new Intent(activity, GeofenceCreationActivity.class);
            geofenceIntent.putExtra("selected_dev", selectedDevice);
            activity.startActivity(geofenceIntent);
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick (AdapterView<?> parent, final View view, int position, final long id) {
            // Item clicks are ignored
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Inflate the context menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_geofence_menu, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate items.
        menu.clear();

        // Inflate the options menu
        getMenuInflater().inflate(R.menu.context_zone_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handle options menu item click events
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
