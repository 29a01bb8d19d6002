/*
 * Lets the user create a new zone or edit an existing one, choosing its name, locality text and
 * coordinates, and then saving it. Map loading, location permission and the Google API client are
 * linked: onMapReady stores the map and, once permission is granted, connects the client. The
 * connection's onConnected then centres the camera either on the device's last location or on the
 * edited zone. Background geocoding tasks turn coordinates into address text and turn typed
 * addresses into coordinates, and moveMapTo stores those coordinates in the latitude and longitude
 * fields. Saving writes the zone through the database helpers (plus a Weather device for a new
 * zone) and opens ZonesActivity.
 */
package com.albeto;

import app.database.DeviceDb;
import app.database.RecordDb;
import app.database.ZoneDb;
import app.auth.AppHelper;
import app.ui.attrs.Zone;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.Login.LoginActivity;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.albeto.Device.WeatherHideTests.mqttTest;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import androidx.core.content.ContextCompat;

/**
 * Implements the map callback and both Google API client callbacks, so this one object receives
 * map readiness, connection, suspension and failure.
 */
public class ZoneCreationActivity extends Activity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    EditText zoneNameField;
    EditText zoneLocationField;
    EditText fullAddressField;
    Button saveButton;
    TextView headerTitle;
    ZoneDb zoneStore;
    RecordDb idStore;
    Context context = this;
    /**
     * Fallback text saved when the matching field is blank at save time; once a save copies
     * non-empty text here, that text stays as the fallback for later saves.
     */
    String zoneName = "default";
    String zoneLocation = "default";
    /**
     * Coordinates written to the database on save; they start at these defaults and are replaced
     * by the edited zone's position, the last known location or a geocoded address.
     */
    double latitude = -8.783195, longitude = -124.508523;
    GoogleMap map;
    MapFragment mapFragment;
    GoogleApiClient googleApiClient;
    Location lastLocation;
    /**
     * Written by both geocoding tasks from their background threads whenever the geocoder returns
     * a match.
     */
    Address lastAddress;
    Activity activity = this;

    Zone editedZone;
    /**
     * True unless the launching intent carried a Zone; it picks insert or update on save, and
     * device location or stored position in onConnected.
     */
    boolean isNewZone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_creation);

        // Open connection to DB
        zoneStore = new ZoneDb(context);
        idStore = new RecordDb(context);
        // The zone store is opened here and again on each save, the record store on save only.
        // Both are closed after each save.
        zoneStore.open();

        zoneNameField = (EditText)findViewById(R.id.zoneNameValue);
        zoneLocationField = (EditText)findViewById(R.id.zoneLocationValue);
        fullAddressField = (EditText) findViewById(R.id.fullAddressValue);
        saveButton = (Button)findViewById(R.id.saveButton);
        headerTitle = (TextView)findViewById(R.id.headerTitle);

        // Set up saveButton's onClick Event
        saveButton.setOnClickListener(saveClickListener);
        // Typeface
        Typeface robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        zoneNameField.setTypeface(robotoMedium);
        zoneLocationField.setTypeface(robotoMedium);
        fullAddressField.setTypeface(robotoMedium);
        saveButton.setTypeface(robotoMedium);
        headerTitle.setTypeface(robotoMedium);

        // Must run after the fields are looked up, because for an edited zone it writes the stored
        // name and location into them.
        initFromIntent();

        // Built here but connected only in onStart and onMapReady; onStop disconnects it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
        // map stays null until the onMapReady callback below assigns it.
        mapFragment.getMapAsync(this);
    }

    // Retrieve edited zone from the intent, extra = Zone
    private void initFromIntent() {
        Intent intent = getIntent();
        TextView headerTitle = (TextView)findViewById(R.id.headerTitle);
        // A missing extra and an explicit null extra, as ZonesActivity sends for a new zone, both
        // give null here and so both select new-zone mode.
        editedZone = (Zone) intent.getSerializableExtra("Zone");
        if (editedZone == null) {
            isNewZone = true;
            headerTitle.setText(R.string.new_zone);

        } else {
            isNewZone = false;
            headerTitle.setText("Edit Zone");

            System.out.println("Zone: " + editedZone.getName());
            zoneNameField.setText(editedZone.getName());
            zoneLocationField.setText(editedZone.getLocation());
            // Keeping the stored coordinates means a save without moving the map leaves the zone
            // where it was.
            latitude = editedZone.getLatitude();
            longitude = editedZone.getLongitude();
        }
    }


    /**
     * Runs once the API client connects. For a new zone it centres on the last known location at
     * zoom 14 and fills the address fields from it by reverse geocoding. For an edited zone it
     * centres on the stored position instead. A missing map only skips the camera move.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (isNewZone) {
            // Get the last known location, which only the location permission may read
            lastLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
            if (lastLocation != null) {
                // Update the latitude and longitude with fetched location
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                // Create latlng
                LatLng latLngLocation = new LatLng(latitude, longitude);
                // Build the camera position for the location
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLngLocation).zoom(14).build();
                // set map move to the location. Before the map is ready it is left: onMapReady
                // connects again and the camera moves then.
                if (map != null)
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // Get full address by reverse Geo coding.
                new ReverseGeocodeTask(context).execute(latLngLocation);
            }
            // Can not locate
            else {
                // Check whether can get permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                    // Without permission the client is dropped; onMapReady asks for the permission
                    // and connects again after a grant.
                    googleApiClient.disconnect();

                } else {
                    Log.e("ZoneCreationActivity", "onConnected: location is null.");
                    Toast.makeText(this, "No Last Location available, Please check your location service.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Editing an existing zone: move the camera to its stored position
        else {
            Log.e("ZoneCreationActivity", "onConnected: Not a new zone, located to zone location.");
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(editedZone.getLatitude(), editedZone.getLongitude())).zoom(14).build();
            if (map != null)
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }


    /**
     * Only informs the user; nothing here tries to reconnect.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(context, "Google service connection is suspended.", Toast.LENGTH_LONG).show();
    }

    /**
     * Also re-entered from onRequestPermissionsResult after a grant, with the map stored on the
     * first call. The address-field listeners are attached here, so a typed address is geocoded
     * only once a map exists for moveMapTo to move.
     */
    @Override
    public void onMapReady(GoogleMap c) {
        // Set up onFocus Change
        fullAddressField.setOnFocusChangeListener(focusChangeListener);
        // Set up On Edit Action
        fullAddressField.setOnEditorActionListener(editorActionListener);
        // Keep the map reference
        Log.e("ZoneCreationActivity", "onMapReady: it is called and set to true");
        this.map = c;
        // Check permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)  {
            Log.e("ZoneCreationActivity", "onMapReady: get granted");
            map.setMyLocationEnabled(true);
            // Tapping the my-location button refills the address fields from the current last
            // location; returning false lets the map also run its default move to the user's
            // position.
            c.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {

                    Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    if (location != null) {
                        // Get full address by reverse Geo coding.
                        LatLng latLngLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        new ReverseGeocodeTask(context).execute(latLngLocation);
                    } else {
                        Toast.makeText(context, "iGloo app can not access recent last location.\n" +
                                "Please check the location service.", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
            // This connect leads to onConnected, which needs the map set just above in order to
            // move the camera.
            googleApiClient.connect();
        } else {
            Log.e("ZoneCreationActivity", "onMapReady: need to get permission");
            // Request code 233 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 233);
        }



    }

    /**
     * Receives coordinates from a geocoded typed address. It stores them for saving, centres the
     * map on them and zooms to 15. It then reverse-geocodes them so the locality and full-address
     * fields show the geocoder's own wording. Example: typing an address and pressing Done runs
     * GeocodeAddressTask, whose result comes here, which then starts ReverseGeocodeTask to rewrite
     * both text fields.
     */
    public void moveMapTo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        LatLng latLngLocation = new LatLng(latitude, longitude);
        //open map and change location to desired location of user
        Log.e("ZoneCreationActivity", "changeMap LatLng: " + latLngLocation.toString());
        Log.d("ZoneCreationActivity", "changeMap CameraUpdateFactory " + CameraUpdateFactory.newLatLng(latLngLocation).toString());
        if (map == null)  {
            Log.d("ZoneCreationActivity", "changeMap : googleMap is null. Why?");
        }
        map.moveCamera(CameraUpdateFactory.newLatLng(latLngLocation));
        map.animateCamera(CameraUpdateFactory.zoomTo(15f));
        new ReverseGeocodeTask(context).execute(latLngLocation);
    }

    /**
     * Geocodes whatever the address field holds each time it loses focus, even if the text did not
     * change.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // when focus loses
            if (!hasFocus) {
                String address = fullAddressField.getText().toString();
                new GeocodeAddressTask(context)
                        .execute(address);
            }
        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Only the Done action is consumed; any other action returns false, so the editor's
            // default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fullAddressField.getWindowToken(), 0);

                String address = fullAddressField.getText().toString();
                new GeocodeAddressTask(context)
                        .execute(address);
                return true;
            }
            else
                return false;
        }
    };


    /**
     * Turns one LatLng into an Address off the main thread, then writes its locality and first
     * address line into the two text fields.
     */
    private class ReverseGeocodeTask extends AsyncTask<LatLng, Void, Address> {
        Context context;
        public ReverseGeocodeTask(Context context) {
            super();
            this.context = context;
        }
        protected Address doInBackground(LatLng... latLng) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Only the first argument is read; every caller passes exactly one.
            LatLng loc = latLng[0];
            List<Address> addresses = null;
            try {
                // Asks the geocoder for at most one result.
                addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
            } catch (IOException e) {
                Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
                e.printStackTrace();
                return null;
            } catch (IllegalArgumentException e2) {
                // Error message to post in the log
                String errorString = "Illegal arguments " +
                        Double.toString(loc.latitude) +
                        " , " +
                        Double.toString(loc.longitude) +
                        " passed to address service";
                Log.e("LocationSampleActivity", errorString);
                e2.printStackTrace();
                return null;
            }
            // Only the first match is used, and an empty list gives null just like an exception
            // does.
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                lastAddress = address;
                return address;
            } else {
                return null;
            }
        }

        /**
         * Runs on the main thread, which is why the text fields can be written here.
         */
        protected void onPostExecute(Address address) {
            String fullAddess, localAddress;

            // Null comes from an I/O error, a bad coordinate or no match, and each of these puts
            // the same message into both fields.
            if (address == null) {
                fullAddess = "Can not locate your address";
                localAddress = "Can not locate your address";
            } else {
                localAddress = address.getLocality();
                fullAddess = address.getAddressLine(0);
            }
            zoneLocationField.setText(localAddress);
            fullAddressField.setText(fullAddess);

        }
    }

    /**
     * Turns typed address text into coordinates off the main thread; any error or no match returns
     * null.
     */
    private class GeocodeAddressTask extends AsyncTask<String, Void, LatLng> {
        Context context;
        public GeocodeAddressTask(Context context) {
            super();
            this.context = context;
        }

        protected LatLng doInBackground(String... addressString) {
            LatLng latLngLocation;
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = null;
            // Only the first argument is read, and at most one match is requested below.
            String addressName = addressString[0];
            try {
                addresses = geocoder.getFromLocationName(addressName, 1);
            } catch (IOException e) {
                Log.e("LocationSampleActivity", "IO Exception in getFromLocationName()");
                e.printStackTrace();
                return null;
            } catch (IllegalArgumentException e2) {
                // Error message to post in the log
                String errorString = "Illegal arguments " +
                        addressName +
                        " passed to address service";
                Log.e("LocationSampleActivity", errorString);
                e2.printStackTrace();
                return null;
            }


            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                lastAddress = address;
                latLngLocation = new LatLng(address.getLatitude(), address.getLongitude());
                return latLngLocation;
            } else {
                return null;
            }
        }

        /**
         * A null result leaves the map, the text and the stored coordinates unchanged.
         */
        protected void onPostExecute(LatLng latLng) {
            // If geolocation failed
            if (latLng == null) {
                return;
            }
            moveMapTo(latLng.latitude, latLng.longitude);
        }
    }


    /**
     * Save text fields values and create in data base accordingly.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Blank fields keep the current zoneName or zoneLocation, which is "default" until a
            // save sees non-empty text.
            if (!zoneNameField.getText().toString().equals(""))
                zoneName = zoneNameField.getText().toString();
            if (!zoneLocationField.getText().toString().equals(""))
                zoneLocation = zoneLocationField.getText().toString();

            zoneStore.open();
            if (isNewZone) {

                idStore.open();
                // The new zone's id is one more than getNumDevice(). Example: with getNumDevice()
                // returning 4, the zone is inserted with id 5 and updateNumZone(5) is called.
                // getNumDevice() is then read again after that call, and the Weather device takes
                // that value plus one as its id.
                int numDevice = idStore.getNumDevice();
                Zone zone = zoneStore.insert(numDevice + 1, zoneName, zoneLocation, latitude, longitude);
                // A null from insert skips the counter update and the device creation, but the
                // screen still moves on to the zone list.
                if (zone != null) {
                    idStore.updateNumZone(numDevice + 1);
                    int id = idStore.getNumDevice();
                    DeviceDb deviceDb = new DeviceDb(context);
                    deviceDb.open();

                    // Each new zone gets one Weather device tied to zone.getId() and labelled with
                    // the zone's locality text; the remaining arguments are fixed starting values.
                    long rowId =  deviceDb.createDevice(getApplicationContext(), id + 1, zone.getId(), "Weather", zoneLocation, "Weather", "",
                            "20", "Unknown", "unknown", 0, "Unavailable", "dealer",
                            "Channel 1", 0, "Channel 2", 0, "Channel 3", 0,
                            "Channel 4", 0, "Channel 5", 0);
                    // The device counter moves forward only when createDevice returns a
                    // non-negative row id.
                    if (rowId > -1) {
                        System.out.println("Weather id : " + (id + 1));
                        idStore.updateNumDevice(id + 1);
                    }
                    deviceDb.close();
                }


            } else {
                // Editing keeps the zone's id and overwrites its name, location and coordinates.
                zoneStore.update(editedZone.getId(), zoneName, zoneLocation, latitude, longitude);
            }

            zoneStore.close();
            idStore.close();
            // Return to the zone list
            Intent intent = new Intent(context, ZonesActivity.class);
            // This activity is not finished, so it stays in the back stack beneath the list
            // screen.
            context.startActivity(intent);

        }
    };
    /**
     * Handles only request code 233, whether it comes from onMapReady or from the Request Again
     * button. A single granted location permission re-runs onMapReady with the stored map, which
     * then enables the my-location layer and connects the client. Any other result shows the
     * dialog, including an empty result from a cancelled request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location permission request
        if (requestCode == 233) {

            // Request is succeed
            if (permissions.length == 1 &&
                    permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onMapReady(map);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("Location Request denied");

                alert.setMessage("Without Location permission, we can not locate you. You could put your desired location" +
                        " into FullAddress. And the zone would be assigned that location. ");

                // Request Again reuses the same request code, so the answer comes back through
                // this method.
                alert.setNegativeButton("Request Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION
                        }, 233);
                    }
                });

                // OK only closes the dialog; the user can still type an address to place the zone.
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.d("ZoneCreationActivity", "onClick: If it is ok, just do nothing.");
                    }
                });

                alert.show();
            }
        }
    }

    @Override
    protected void onStart() {
        // Connected for each visible period and disconnected again in onStop.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(context, "Google service connection failed.", Toast.LENGTH_LONG).show();
    }
    /**
     * Opens the mqttTest screen; its View parameter matches the shape of layout click handlers.
     */
    public void cognitoTest(View view) {
        startActivity(new Intent(this, mqttTest.class));
    }

    /**
     * Signs out the current Cognito pool user, opens login and finishes this screen so that back
     * does not return here.
     */
    public void signOut(View view) {
        CognitoUser user = AppHelper.getUserPool().getCurrentUser();
        user.signOut();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
    /**
     * After the default handling finishes this activity, the zone list screen is started again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,ZonesActivity.class);
        startActivity(intent);
    }
}
