/*
 * Reads a typed name and Bluetooth address and checks both. It then hands them, with the zone this
 * screen was opened with, to BleTapAddDevice as the DeviceName, DeviceAddress and Zone extras.
 */
package com.albeto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.attrs.Zone;

/**
 * Adds a device by hand: the user types the name printed on the device (such as "BND-S1234") and
 * its Bluetooth address, and the device is then described and saved on the same screen as a
 * device found by tap-and-go.
 */
public class AddDeviceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // The zone comes from whoever opened this screen and is passed on unchanged; if that extra
        // is missing, it is null and is still forwarded.
        Zone zone = (Zone) getIntent().getSerializableExtra("Zone");
        EditText nameField = findViewById(R.id.addDeviceName);
        EditText addressField = findViewById(R.id.addDeviceAddress);
        Button nextButton = findViewById(R.id.addDeviceNext);
        nextButton.setOnClickListener(v -> {
            String name = nameField.getText().toString().trim();
            // Upper-cased because checkBluetoothAddress accepts only upper-case hex digits, so an
            // address typed in lower case still passes.
            String address = addressField.getText().toString().trim().toUpperCase();
            // An empty name or a malformed address keeps the user on this screen with a hint
            // instead of opening the next one.
            if (name.isEmpty() || !android.bluetooth.BluetoothAdapter.checkBluetoothAddress(address)) {
                Toast.makeText(this, "Enter the device's name and its Bluetooth address (AA:BB:CC:DD:EE:FF).",
                        Toast.LENGTH_LONG).show();
                return;
            }
            Intent describe = new Intent(this, BleTapAddDevice.class);
            describe.putExtra("DeviceName", name);
            describe.putExtra("DeviceAddress", address);
            describe.putExtra("Zone", zone);
            startActivity(describe);
        });
    }
}
