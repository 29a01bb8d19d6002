/*
 * Runs a one-button screen on DeviceBaseBleActivity that sends a fixed four-command sequence over
 * the inherited commandTask. onCreate sets the layout, tints the progress spinner and wraps the
 * Device extra in a MomentaryToggleDevice. A click while connected and not busy marks the screen
 * busy, shows a white icon and runs the sequence on an AsyncTask. onPostExecute restores the blue
 * icon and clears the busy state, which onGattServicesDiscovered also clears.
 */
package com.albeto.Device;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.albeto.R;


import device.Device;
import device.MomentaryToggleDevice;

import ble.BleCommands;

public class ToggleMomentaryActivity extends DeviceBaseBleActivity {

    private final String tag = getClass().getSimpleName();
    ImageButton toggleButton;
    ProgressBar progressBar;
    private MomentaryToggleDevice controller;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_toggle_momentary);

        toggleButton = (ImageButton) findViewById(R.id.img_ToggleMomentary_button);
        progressBar = (ProgressBar) findViewById(R.id.pb_ToggleMomentary);
        // The colour is fully opaque. SRC_IN keeps the spinner's shape and paints it in this
        // colour.
        int color = Color.argb(255, 28, 168, 255);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(color, PorterDuff.Mode.SRC_IN);

        Device device = (Device) getIntent().getSerializableExtra("Device");
        controller = new MomentaryToggleDevice(device);
    }

    private void hideProgress() {
        reconnectPending = false;
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The parameter shadows the field, and the caller passes the field.
     */
    private void showProgress(ProgressBar progressBar) {
        reconnectPending = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        hideProgress();
    }

    public void onClickToggleButton(View view) {
        // Ignored unless connected and not already busy, so only one sequence runs at a time.
        if (isConnected() && !reconnectPending) {
            showProgress(progressBar);
            toggleButton.setImageDrawable(getResources().getDrawable(R.drawable.dl_power_button_white));

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // Each command is followed by a 250 ms pause and checkResponse before the
                        // next one. The last command sent is PIOB_ON.
                        commandTask.sendCommand(BleCommands.Command.SET_PIO_MODE, "OK\\+Set:3FF");
                        Thread.sleep(250);
                        checkResponse();
                        commandTask.sendCommand(BleCommands.Command.SET_PIO_STATE, "OK\\+Set:3FF");
                        Thread.sleep(250);
                        checkResponse();
                        commandTask.sendCommand(BleCommands.Command.PIOB_OFF, "OK\\+PIOB:0");
                        Thread.sleep(250);
                        checkResponse();
                        commandTask.sendCommand(BleCommands.Command.PIOB_ON, "OK\\+PIOB:1");
                        Thread.sleep(250);
                        checkResponse();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void voids) {
                    toggleButton.setImageDrawable(getResources().getDrawable(R.drawable.dl_power_button_blue));
                    hideProgress();
                }
            }.execute();
        }
    }
}
