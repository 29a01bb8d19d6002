/*
 * Lets the user create a new geofence for the device passed under "selected_dev", or edit the one
 * passed under "GeoFence", and shows a map at the zone's location. onCreate binds the form, opens
 * geofenceDb and calls fillFields, which sets isNewZone and prefills the form when editing. It
 * then builds the location client and requests the map asynchronously. onMapReady either enables
 * the my-location layer and connects the client, or asks for fine location permission (request
 * code 233). When the grant arrives, onRequestPermissionsResult repeats onMapReady. onConnected
 * centres the camera; for a new zone it also takes the last known location into latitude and
 * longitude. The save listener turns the form and those coordinates into a create or an update,
 * then opens the geofence list.
 */
package com.albeto;

import app.database.GeofenceDb;
import app.database.RecordDb;
import app.ui.attrs.ItemInfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import device.Device;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implements the map callback and both GoogleApiClient callbacks, so this one object receives map
 * readiness, connection, suspension and failure events.
 */
public class GeofenceCreationActivity extends Activity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {


    /**
     * Kept so the anonymous listeners and GeocodeTask can refer to this activity as a Context.
     */
    Context context = this;
    public Device device;

    /* Database Wrapper - for create, update the geofenceDb */
    GeofenceDb geofenceDb;
    /**
     * Holds the counter used to give each new geofence its id; the save listener opens it only
     * when creating a zone.
     */
    RecordDb zoneIdStore;

    /* Interface for editing geofence. */
    ItemInfo geoFence;

    /* Texts of GeoFence Settings */
    EditText channelInput, openMileInput, closeMileInput;
    /* Checkbox, radio buttons for GeoFence Settings */
    CheckBox openCheckBox, closeCheckBox;
    RadioGroup openUponGroup, closeUponGroup;
    RadioButton openUponButton, closeUponButton;
    Button saveButton;

    /* TextView for header title */
    TextView headerTitle;


    /* Google Map */
    MapFragment mapFragment;
    GoogleMap googleMap;
    GoogleApiClient apiClient;
    Location lastLocation;
    /**
     * Written on the GeocodeTask background thread with the first geocoding result.
     */
    Address geocodedAddress;

    /* Latitude and Longitude of this geofence */
    double latitude;
    /**
     * Start from the constructor's fixed values. fillFields replaces them with the stored zone's
     * coordinates when editing; onConnected replaces them with the last known location for a new
     * zone. Whatever they hold at save time is written to the database.
     */
    double longitude;



    /* GeoFence Settings Parameters of a feofence */

    String channelName;

    /**
     * 0 or 1; the save listener only ever sets it to 1 when the box is checked, starting from the
     * constructor's 0.
     */
    int openFlag;
    /**
     * Label of the checked radio button, such as "Upon Entry", which fillFields later matches to
     * restore the selection.
     */
    String  openUponText;
    int openMileValue;

    int closeFlag;
    String closeUponText;
    int closeMileValue;


    /**
     * Only the constructor assigns this, so every saved zone carries "default".
     */
    String unitName;



    /**
     * isNewZone selects create versus update on save and current versus stored location in
     * onConnected; fillFields decides it from the intent.
     */
    boolean isNewZone, locationRequested;
    Activity activity;
    /**
     * Focus change listener; does nothing.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {

        }
    };
    /**
     * Consumes the IME "done" action.
     */
    TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Returning true consumes the Done action; any other action returns false so the
            // default handling still runs.
            if(i == EditorInfo.IME_ACTION_DONE ){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                return true;
            }
            return false;
        }
    };

    /**
     * Saves the geofence settings and returns to the geofence list.
     */
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            /* Parsing all the text and check boxes, radio buttons */
            /* Channel Name */
            if(!channelInput.getText().toString().equals("")) {
                channelName = channelInput.getText().toString();
            }

            /* Open Flag */
            if(openCheckBox.isChecked() == true)
                openFlag= 1;

            // The group's checked button is found by its view id, and its label becomes the
            // trigger text that fillFields compares against when editing.
            int selectedId = openUponGroup.getCheckedRadioButtonId();
            openUponButton = (RadioButton) findViewById(selectedId);
            if(!openUponButton.getText().toString().equals("")){
                openUponText = openUponButton.getText().toString();
            }

            // Non-empty text goes through Integer.parseInt, which throws NumberFormatException for
            // anything that is not a whole number; this listener has no catch for it. Empty text
            // keeps the previous value.
            if(!openMileInput.getText().toString().equals("")){
                openMileValue = Integer.parseInt(openMileInput.getText().toString());
            }

            /* Close Flag*/
            if(closeCheckBox.isChecked() == true)
                closeFlag= 1;

            selectedId = closeUponGroup.getCheckedRadioButtonId();
            closeUponButton = (RadioButton) findViewById(selectedId);
            if(!closeUponButton.getText().toString().equals("")){
                closeUponText = closeUponButton.getText().toString();
            }


            if(!closeMileInput.getText().toString().equals("")){
                closeMileValue = Integer.parseInt(closeMileInput.getText().toString());
            }

            // isNewZone was fixed by fillFields: true inserts a row, false updates the geofence
            // that was passed in.
            if(isNewZone == true) {
                /* Create Geo Fencing Zones */

                /* Auto assign the DB ID */
                zoneIdStore.open();
                // The new id is the stored count plus one; for example, a count of 3 gives id 4.
                // The count is raised to 4 only when createGeofence returns a row id above -1, so
                // a failed insert does not use up an id.
                int numDeviceFence = zoneIdStore.getNumDevice();
                long newId = geofenceDb.createGeofence(getApplicationContext(),
                        numDeviceFence+1,
                        device.getDeviceId(),
                        channelName,
                        openFlag,
                        openUponText,
                        openMileValue,
                        closeFlag,
                        closeUponText,
                        closeMileValue,
                        unitName,
                        latitude,
                        longitude
                );
                if(newId > -1){
                    zoneIdStore.updateNumDevice(numDeviceFence + 1);
                }
                geofenceDb.close();

                zoneIdStore.close();
            } else {
                /* Edit the Geofence Zones */
                geofenceDb.updateGeofence(
                        geoFence.getGeofenceId(),
                        channelName,
                        openFlag,
                        openUponText,
                        openMileValue,
                        closeFlag,
                        closeUponText,
                        closeMileValue,
                        unitName,
                        latitude,
                        longitude
                        );
            }

            geofenceDb.close();
            zoneIdStore.close();

            // Returns to the list, passing the same device under "selected_dev", the key that
            // onCreate reads.
            Intent intent = new Intent(context, GeoFenceActivity.class);
            intent.putExtra("selected_dev", device);
            context.startActivity(intent);
        }
    };

    /**
     * Defaults in place before onCreate: channel "d", both flags 0, no trigger text, 0 miles, unit
     * "default", and fixed coordinates. The coordinates are kept if no location is ever obtained.
     * A zone counts as new until fillFields finds a "GeoFence" extra.
     */
    public GeofenceCreationActivity() {
        activity = this;
        locationRequested = false;

        channelName = "d";
        openFlag = 0;
        openUponText = null;
        openMileValue = 0;
        closeFlag = 0;
        closeUponText = null;
        closeMileValue = 0;

        unitName = "default";

        latitude = -8.783195;
        longitude = -124.508523;

        isNewZone = true;
    }

    /**
     * Find the view dynamically and show the fields.
     */
    private void fillFields() {
        Intent intent = getIntent();


        TextView headerTitle = (TextView)findViewById(R.id.headerTitle);


        // A missing "GeoFence" extra means a new zone. A present one switches to edit mode,
        // prefills every field and copies the stored coordinates, so saving without a location fix
        // keeps them.
        geoFence = (ItemInfo)intent.getSerializableExtra("GeoFence");
        if(geoFence == null) {
            /* new Geofence*/
            isNewZone = true;

            headerTitle.setText("New GeoFence");

        } else{
            isNewZone = false;

            headerTitle.setText("Edit GeoFence");

            System.out.println("GeoFence: " + geoFence.getGeofenceName() );
            channelInput.setText(geoFence.getGeofenceName());
            latitude = geoFence.getLatitude();
            longitude = geoFence.getLongitude();



            if(geoFence.getOpenEnabled() == 1) {
                openCheckBox.setChecked(true);
            } else {
                openCheckBox.setChecked(false);
            }

            // Only the exact strings "Upon Entry" and "Upon Exit" select a radio button; any other
            // stored trigger leaves the group as the layout defines it.
            if(geoFence.getOpenTrigger().equals("Upon Entry")) {
                openUponButton = (RadioButton)findViewById(R.id.uponEntryRadio);
                openUponButton.setChecked(true);
            }


            if(geoFence.getOpenTrigger().equals("Upon Exit")) {
                openUponButton = (RadioButton)findViewById(R.id.uponExitRadio);
                openUponButton.setChecked(true);
            }


            // The stored integer miles are shown as text, so the save listener can parse them back
            // unchanged.
            openMileInput.setText(String.valueOf(geoFence.getOpenMiles()));

            if(geoFence.getCloseEnabled() == 1) {
                closeCheckBox.setChecked(true);
            } else {
                closeCheckBox.setChecked(false);
            }

            if(geoFence.getCloseTrigger().equals("Upon Entry")) {
                closeUponButton = (RadioButton)findViewById(R.id.closeUponEntryRadio);
                closeUponButton.setChecked(true);
            }


            if(geoFence.getCloseTrigger().equals("Upon Exit")) {
                closeUponButton = (RadioButton)findViewById(R.id.closeUponExitRadio);
                closeUponButton.setChecked(true);
            }

            closeMileInput.setText(String.valueOf(geoFence.getCloseMiles()));
        }
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        // A new zone is centred on the device's last known location; an edited zone is centred on
        // its stored coordinates.
        if(isNewZone == true) {

            // Only the location permission may read the last location.
            lastLocation = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    ? LocationServices.FusedLocationApi.getLastLocation(apiClient) : null;

            // With no fix, latitude and longitude keep their earlier values and only a toast is
            // shown.
            if(lastLocation != null){

                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                LatLng mylocation = new LatLng(latitude, longitude);

                // Zoom 14 is used both here and in the edit branch below.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(mylocation)
                        .zoom(14f)
                        .build();

                // Before the map is ready the camera is left; onMapReady connects again.
                if (googleMap != null)
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                /* Start an AsyncTask to retrieve the geocoded address. */
                (new GeocodeTask(context)).execute(new LatLng(latitude, longitude));
            } else  {
                Toast.makeText(this, "No Last Location available, Please check your location service.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An edited geofence is shown at its stored latitude and longitude.
            LatLng mylocation = new LatLng(geoFence.getLatitude(), geoFence.getLongitude());

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(mylocation)
                    .zoom(14f)
                    .build();

            if (googleMap != null)
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Called when the map is ready to be used.
     * Enables the location features when the permission is granted, otherwise requests it.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        // Stored so onConnected can animate the camera; the client may connect from onStart before
        // this runs, so the map is checked for null there.
        googleMap = map;
        int hasLocationPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if(hasLocationPermission == PackageManager.PERMISSION_GRANTED) {

            /* The location permission is granted */
            googleMap.setMyLocationEnabled(true);

            googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {

                    // The my-location button geocodes the current fix but does not change latitude
                    // or longitude, so the saved position is unaffected.
                    Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

                    if(currentLocation != null) {

                        /* Start an AsyncTask to retrieve the geocoded address. */
                        (new GeocodeTask(GeofenceCreationActivity.this.context)).execute(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

                    }
                    else {

                        Toast.makeText(context,
                            "iGloo app can not access recent last location.\nPlease check the location service.",
                            Toast.LENGTH_SHORT).show();


                    }
                    // Returning false lets the map carry out its default move to the user's
                    // location as well.
                    return false;
                }
            });

            // Connecting here, after the map is set, triggers onConnected again so that it can now
            // move the camera.
            apiClient.connect();

        } else {

            /* Request the permission to application*/
            String[] permissions = new String[1];
            permissions[0] =  Manifest.permission.ACCESS_FINE_LOCATION;

            // The same request code 233 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(GeofenceCreationActivity.this, permissions,
                    233 );

        }
    }

    /**
     * An AsyncTask class for accessing the GeoCoding Web Service, running off the main thread
     */
    private class GeocodeTask extends AsyncTask<LatLng, Void, Address> {

        /**
         * Context handed to the Geocoder, which runs off the main thread.
         */
        Context context;

        public GeocodeTask(Context context) {
            super();
            this.context = context;
        }

        /**
         * Geocode a location.
         * param location An LatLng object containing the location to geocode
         *
         * @return The Address object found by the geocoding service.
         *
         * @see {@link Geocoder}
         * @see {@link AsyncTask}
         */
        @Override
        protected Address doInBackground(LatLng... location) {
            // Asks for at most one address in the device's default locale.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            LatLng loc = location[0];

            List<Address> addresses = null;
            try {
                // An I/O failure or an out-of-range coordinate is logged and yields null, which
                // onPostExecute treats as no address.
                addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
            } catch (IOException io) {
                Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
                io.printStackTrace();
                return null;
            } catch (IllegalArgumentException i) {
                Log.e("LocationSampleActivity",
                        "Illegal arguments " +
                                Double.toString(loc.latitude) +
                                " , " +
                                Double.toString(loc.longitude) +
                                " passed to address service");
                i.printStackTrace();
                return null;
            }

            // A null or empty result list also gives null; otherwise the first address is kept in
            // geocodedAddress and passed to onPostExecute.
            if(addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                geocodedAddress = address;
                return address;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            if(address != null) {
                String locality = address.getLocality();
                String fullAddress = address.getAddressLine(0);
            }
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass finishes this screen, and the zones list is then started explicitly.
        this.startActivity(new Intent(this, ZonesActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_geofence_creation);

        /* Get the selected device from the intent */
        Intent intent  =   getIntent();
        /* Only BND-M device has geofence */

        device = (Device)intent.getSerializableExtra("selected_dev");

        RelativeLayout geoFenceLayout = (RelativeLayout)findViewById(R.id.geofenceRelatative);



        /* Initialize the Database to store the geofence records */
        geofenceDb = new GeofenceDb(context);
        zoneIdStore = new RecordDb(context);

        // The create and update paths in the save listener rely on this being opened here.
        geofenceDb.open();


        // Devices whose name starts with "BND-M" see the geofence settings block; for all others
        // it is removed from the layout.
        if(device.getName().startsWith("BND-M")) {
            /* this device is BND-M, so make geoFence tabs. */
            geoFenceLayout.setVisibility(View.VISIBLE);

        } else {
            /* this device is not BND-M, so remove geoFence tabs. */
            geoFenceLayout.setVisibility(View.GONE);
        }

        /* Initialize UI element with binding UI interface */
        channelInput= (EditText)findViewById(R.id.geofenceDeviceChannel);
        openCheckBox = (CheckBox)findViewById(R.id.openCheckBox);
        openUponGroup = (RadioGroup)findViewById(R.id.openUponRadio);
        openMileInput = (EditText)findViewById(R.id.openMile);

        closeCheckBox = (CheckBox)findViewById(R.id.closeCheckBox);
        closeUponGroup = (RadioGroup)findViewById(R.id.closeUponRadio);
        closeMileInput = (EditText)findViewById(R.id.closeMile);

        saveButton= (Button)findViewById(R.id.saveBtn);
        headerTitle = (TextView)findViewById(R.id.headerTitle);

        /* Configure the save button appearance and behavior */
        saveButton.setOnClickListener(saveListener);


        // Loads the bundled font once and applies it to the channel field, save button and header.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        channelInput.setTypeface(typeface);
        saveButton.setTypeface(typeface);
        headerTitle.setTypeface(typeface);

        // Must follow the view binding, because it writes into those views. It also comes before
        // the client and the map are requested, since onConnected reads the isNewZone and geoFence
        // values it sets.
        fillFields();


        /**
         * Request to get the API client for connection to Google API.
         */
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        /**
         * Get Map Fragment for Google Map.
         */
        mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
        // The map is delivered to onMapReady on this object once it has loaded.
        mapFragment.getMapAsync(GeofenceCreationActivity.this);

    }



    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] grantResult) {

        // The request is only made from onMapReady, which has already stored googleMap, so a grant
        // can repeat that step with the same map.
        if(request == 233 ) {

            // Proceeds only if exactly one permission came back, it is fine location, and it was
            // granted.
            if(permissions.length == 1 &&
                    Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) &&
                    grantResult[0] == PackageManager.PERMISSION_GRANTED) {

                /* Process Like Map Initialize step*/
                onMapReady(googleMap);

            } else {
                /* When user deny to grant permission to location service */
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GeofenceCreationActivity.this);

                alertDialogBuilder.setTitle("Location Request denied");
                alertDialogBuilder.setMessage("Without Location permission, we can not locate you. " +
                        "You could put your desired location into FullAddress. And the zone would be assigned that location. ");
                // "Request Again" repeats the same request, which leads back into this method;
                // "OK" just closes the dialog, and the map stays without the location layer.
                alertDialogBuilder.setNegativeButton("Request Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String[] permissions = new String[1];
                        permissions[0] =  Manifest.permission.ACCESS_FINE_LOCATION;

                        ActivityCompat.requestPermissions(activity, permissions,
                                233 );

                    }
                });
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialogBuilder.show();
            }
        }
    }

    @Override
    protected void onStart() {
        // Connecting on every start leads to onConnected; the client is disconnected again in
        // onStop.
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        apiClient.disconnect();;
        super.onStop();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection only produces a toast, so onConnected never runs and a new zone
        // keeps the default coordinates.
        Toast.makeText(context, "Google service connection failed.", Toast.LENGTH_LONG).show();

    }

    /**
     * Callback that indicates that the GoogleApiClient has been disconnected.
     *
     * @param i The reason for disconnection.
     */
    @Override
    public void onConnectionSuspended(int i) {
        // A suspension is reported by a toast only; no reconnect is attempted here.
        Toast.makeText(context, "Google service connection is suspended.", Toast.LENGTH_LONG).show();
    }

}
