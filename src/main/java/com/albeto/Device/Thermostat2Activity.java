/*
 * Runs a thermostat screen on top of DeviceBaseBleActivity. After the base onCreate reads the
 * extras, this onCreate rebuilds openedDevice with Device.createDevice and sets the busy state by
 * whether the device is BLE capable. Each click handler sends one fixed command string through
 * openedDevice.startTask, using the inherited commandTask and listener, and writes a matching
 * report line. showProgress and hideProgress pair the progress bar with the inherited
 * reconnectPending flag. That flag blocks further commands until a status update or service
 * discovery clears it.
 */
package com.albeto.Device;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeto.R;

import app.ui.attrs.Zone;

import device.Device;

public class Thermostat2Activity extends DeviceBaseBleActivity {
	private final String tag = getClass().getSimpleName();
	private Button offButton;
	private Button set10Button;
	private Button set30Button;
	private TextView reportText;
	private EditText wifiTopicInput;
	private EditText wifiMessageInput;
	private Button wifiOnButton;
	private Button wifiOffButton;
	private ProgressBar progressBar;

	private String pendingCommand = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thermostat2);

		offButton = (Button) findViewById(R.id.tvThemOff);
		set10Button = (Button) findViewById(R.id.tvThem10);
		set30Button = (Button) findViewById(R.id.tvThem30);

		reportText = (TextView) findViewById(R.id.tvThermRep);
		reportText.setMovementMethod(new ScrollingMovementMethod());

		wifiOnButton = (Button) findViewById(R.id.thermostat_wifi_B_on);
		wifiOffButton = (Button) findViewById(R.id.thermostat_wifi_B_off);
		wifiTopicInput = (EditText) findViewById(R.id.thermostat_wifi_topic);
		wifiMessageInput = (EditText) findViewById(R.id.thermostat_wifi_message);
		progressBar = (ProgressBar) findViewById(R.id.pbThemoScreen);

		// super.onCreate has already read openedDevice from the intent. Here it is replaced with the
		// result of createDevice.
		openedDevice = Device.createDevice(openedDevice);

		zone = (Zone) getIntent().getSerializableExtra("Zone");
		// A device without BLE starts busy, so reconnectPending blocks every command click until
		// hideProgress runs.
		if (!openedDevice.isBleCapable()) {
			clearStatus();
			showProgress();
		} else {
			initCloudUiMode();
			hideProgress();
		}

	}

	private void sendBleCommand(String bleCommand) {
		Log.d(tag, "connectingOperationBle , start do work");
		openedDevice.startTask(context, commandTask, listener, bleCommand);
	}

	@Override
	public void onGattServicesDiscovered() {
		super.onGattServicesDiscovered();
		// Service discovery clears the busy state only when the inherited commandTask exists.
		if (commandTask != null) {
			hideProgress();
		}
	}

	@Override
	public void onStatusUpdate(boolean connected, String text) {
		// Any status update, connected or not, ends the busy state.
		hideProgress();
	}

	public void clearStatus() {
	}

	public void hideProgress() {
		reconnectPending = false;
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void showProgress() {
		reconnectPending = true;
		progressBar.setVisibility(View.VISIBLE);
	}

	public void onThemoOffClick(View view) {
		// Commands go out one at a time. showProgress sets reconnectPending, so a second click
		// before hideProgress is ignored; the other handlers use the same guard.
		if (isConnected() && !reconnectPending) {
			showProgress();
			sendBleCommand("Thermo_OFF");
			reportText.setText("thermostat off");
		}
	}

	public void onThermoHeatingClick(View view) {
		if (isConnected() && !reconnectPending) {
			showProgress();
			sendBleCommand("ThermoHeating");
			reportText.setText("thermostat set heat");
		}
	}

	public void onThermoSet10Click(View view) {
		if (isConnected() && !reconnectPending) {
			showProgress();
			sendBleCommand("ThermoSet10");
			reportText.setText("thermostat set 10");
		}
	}

	public void onThermoSet30Click(View view) {
		if (isConnected() && !reconnectPending) {
			showProgress();
			sendBleCommand("ThermoSet30");
			reportText.setText("thermostat set 30");
		}
	}

	public void onThermoWifiOnClick(View view) {
	}
}
