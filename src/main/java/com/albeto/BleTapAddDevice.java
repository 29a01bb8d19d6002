/*
 * Shows the add-device screen for a device found over Bluetooth, whose name and address arrive as
 * intent extras, and saves it into the local databases under the zone passed in. onCreate binds
 * the views, reads the name and zone, then calls resetFields, which enables and clears the inputs
 * and lets updateModeDisplay fill the series label, image and model from the name. The save
 * listener validates the model, writes a thermostat option when the type needs one, creates the
 * device row with the next device number, and returns to the zone contents screen.
 */
package com.albeto;

import app.auth.AppHelper;
import app.auth.AwsUserService;
import app.database.DeviceDb;
import app.database.RecordDb;
import app.database.ThermostatOptionDb;
import app.thermostat.ThermostatOption;
import app.ui.attrs.Zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import device.Device;

import java.util.stream.Stream;

public class BleTapAddDevice extends Activity {

    // Basic variables
    private String logTag = "SSS" + this.getClass().getSimpleName();
    /**
     * Starts false so the save listener ignores taps until resetFields has enabled the inputs; it
     * is never set back to false here.
     */
    private boolean fieldsEnabled = false;
    private Context context = this;

    // Variable to store deviceName
    String deviceName = "";

    // Declare variables
    private EditText serialNumberField;
    private EditText descriptionField;
    private EditText modelField;
    private EditText dealerField;
    private TextView modeText;
    private ImageView modelImage;
    private TextView saveButton;

    /**
     * Set from the "Zone" extra in onCreate; its id is the zone the new device row is stored
     * under, and the same object is handed back to ZoneContentsActivity on back and after saving.
     */
    private Zone zone;

    // Constructor
    public BleTapAddDevice() {
    }

    /**
     * Tests containment, not a prefix or equality, so a name such as "BND-S20" matches "BND-S".
     */
    private boolean matchesDeviceName(String matchString) {
        return deviceName.contains(matchString);
    }

    private boolean matchesDeviceNameSubstring(String substring) {
        return deviceName.contains(substring);
    }

    /**
     * Example: deviceName "BND-M12" fails the first three tokens, matches "BND-M", and shows
     * "Multi-Channel Series" with the multi-channel image; a name with no known token leaves the
     * label and image as the layout set them.
     */
    private void updateModeDisplay() {
        if(deviceName.isEmpty()) {
            Log.e(logTag, "onCreate: Invalid device name received");
            // An empty name leaves the screen at once through onBackPressed, which returns to the
            // zone contents for the current zone.
            onBackPressed();
        } else if(Stream.of("BND-S", "BND-A", "BND-X").anyMatch(this::matchesDeviceName)) {
            modeText.setText("Single Channel Series");
            modelImage.setImageResource(R.drawable.ss_bnd_s);
        } else if(Stream.of("BND-M", "BND-G", "BND-L").anyMatch(this::matchesDeviceNameSubstring)) {
            modeText.setText("Multi-Channel Series");
            modelImage.setImageResource(R.drawable.ss_bnd_m);
        } else if(deviceName.contains("HUB")) {
            modeText.setText("HUB");
            modelImage.setImageResource(R.drawable.hub_icon);
        }

        // Copies whatever label is showing into the model field, so a recognised name pre-fills
        // the model and passes the save listener's empty-model check.
        modelField.setText(modeText.getText().toString());
    }

    private void resetFields() {
        if(!fieldsEnabled) {
            fieldsEnabled = true;
            descriptionField.setEnabled(true);
            modelField.setEnabled(true);
            dealerField.setEnabled(true);
            serialNumberField.setEnabled(true);
        }

        // Clearing comes before updateModeDisplay so that the model field ends up holding the
        // series label rather than being blanked after it.
        descriptionField.setText("");
        modelField.setText("");
        dealerField.setText("");
        serialNumberField.setText("");

        updateModeDisplay();
    }

    @Override
    public void onBackPressed() {
        // Besides the default back behaviour, a fresh ZoneContentsActivity is started carrying the
        // zone, so zone must already be set whenever this runs.
        super.onBackPressed();

        Intent intent = new Intent(this, ZoneContentsActivity.class);
        intent.putExtra("Zone", zone);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_tap_add_device);

        // Get all required views
        modeText = findViewById(R.id.mode3Text);
        modelImage = findViewById(R.id.model3);
        descriptionField = findViewById(R.id.descriptionField);
        serialNumberField = findViewById(R.id.deviceSerialNumber);
        modelField = findViewById(R.id.modelField);
        // Read before resetFields runs, because updateModeDisplay decides the series from it.
        deviceName = getIntent().getStringExtra("DeviceName");
        dealerField = findViewById(R.id.etDealer);
        saveButton = findViewById(R.id.saveButton);

        // Set the OnClickListener for the save button
        saveButton.setOnClickListener(saveClickListener);

        // Set the font styles
        Typeface dinCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        serialNumberField.setTypeface(dinCondensed);
        descriptionField.setTypeface(dinCondensed);
        modelField.setTypeface(dinCondensed);
        dealerField.setTypeface(dinCondensed);
        saveButton.setTypeface(dinCondensed);

        // Get the zone from the intent
        zone = (Zone)getIntent().getSerializableExtra("Zone");

        // Enable and clear all fields
        resetFields();
    }

    // Define the OnClickListener for the save button
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        // Nothing is written unless resetFields has enabled the fields; an empty model shows a
        // toast and stops before any database is opened.
        @Override
        public void onClick(View v) {
            // Check if fields are enabled
            if(fieldsEnabled) {
                // Get the values from the fields
                String deviceName1 = descriptionField.getText().toString().trim();

                // If description is empty, use the device name
                if(deviceName1.equals(""))
                    deviceName1 = deviceName;

                String deviceModel = "";
                if (modelField.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Model part is empty. Please select a model.", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    deviceModel = modelField.getText().toString().trim();
                }

                String deviceDealer = "";
                if (dealerField.getText().toString().trim().equals("")) {
                    deviceDealer = dealerField.getText().toString().trim();
                } else {
                    deviceDealer = dealerField.getText().toString().trim();
                }

                String deviceType = "";
                // The type is derived from the device name; only the type "Thermostat" adds a
                // ThermostatOption row keyed by that name, opened and closed around the single
                // insert.
                deviceType = Device.typeForName(deviceName);

                if(deviceType.equals("Thermostat")) {
                    ThermostatOptionDb db = new ThermostatOptionDb(context);
                    db.open();
                    ThermostatOption option = new ThermostatOption(deviceName);
                    db.insert(context, option);
                    db.close();
                }

                // Get the MAC address from the intent
                String macAddress = getIntent().getStringExtra("DeviceAddress");

                Log.d(logTag + " device name", deviceName);

                // Initialize the record and device databases
                RecordDb recordDb = new RecordDb(context);
                DeviceDb deviceDb = new DeviceDb(context);

                recordDb.open();
                deviceDb.open();

                // Get the last device ID
                int lastDeviceId = recordDb.getNumDevice();
                lastDeviceId++;

                // Create the device

                long deviceCreationResult = deviceDb.createDevice(getApplicationContext(), lastDeviceId,
                        zone.getId(), "default_make", deviceName,
                      deviceType, deviceModel,
                        "Off", macAddress, "default_password", 0,
                        deviceName1, deviceDealer, "Channel 1", 0, "Channel 2", 0,
                        "Channel 3", 0, "Channel 4", 0, "Channel 5", 0);

                // Check database creation result

                if (deviceCreationResult > -1) {
                    recordDb.updateNumDevice(lastDeviceId);
                    AwsUserService.registerDevice(deviceName, AppHelper.getSocialIdpId(), AppHelper.getUserEmail(), "Android", "AcmeShade", T2FiApplication.fcmToken);
                }

                // close the databases
                deviceDb.close();
                recordDb.close();

                // Both databases are closed and the screen returns to the zone contents whether or
                // not creation succeeded.
                Intent returnIntent = new Intent(context, ZoneContentsActivity.class);
                returnIntent.putExtra("Zone", zone);
                context.startActivity(returnIntent);
            }
        }
    };

}
