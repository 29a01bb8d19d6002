/*
 * Serves as a shared base for device screens. onCreate reads the Device and Zone extras and picks
 * telemetryMode from the device's connection state and name. In mode 4 the lifecycle methods
 * pause, resume and tear down the network service discovery that startCloudConnection creates, and
 * onNsdServiceResolved reads the resolved host from it. bindBleService binds BluetoothLeService,
 * registers the inherited GATT receiver, and connects openedDevice once the binder arrives. Back
 * navigation reopens ZoneContentsActivity for the stored zone.
 */
package com.albeto.Device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.Network.BluetoothLeService;
import com.albeto.BaseBleServiceActivity;
import com.albeto.ZoneContentsActivity;

import device.Device;

import app.ui.attrs.Zone;

import nsd.NsdHelper;

import callback.ContentsCallback;

public class DeviceBaseBleActivity extends BaseBleServiceActivity implements ContentsCallback {
	private final String tag = getClass().getSimpleName();
	/**
	 * Set in onCreate: 1 for a connected device, 4 for a connected device whose name matches
	 * IGTST, and 3 for any name containing Demo. A device that is neither connected nor Demo keeps
	 * 0 and reaches the default branch.
	 */
	public int telemetryMode;

	public Device openedDevice;
	public Zone zone;
	public NsdHelper nsdResolver;
	public String hostAddress;

	private void showNoInternetToast() {
		Toast.makeText(this, "iGloo can not detect Internet connection.\n Please" +
				" ensure the Internet network is available \nAnd Internet premission is given to this app.", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * This creates the nsdResolver that onNsdServiceResolved and the pause, resume and stop hooks
	 * use, so it must run before they need it.
	 */
	public void startCloudConnection(final String TAG) {
		nsdResolver = new NsdHelper(context, TAG, this);
		nsdResolver.startDiscovery();
	}

	@Override
	public void onContentsReceived(String TAG, String[] passedArr, int arrLength) {

	}

	@Override
	public void onNsdServiceResolved() {
		Log.d(tag, "onNsdServiceResolved: get the zero config service host address ");
		// This dereferences nsdResolver, so it needs startCloudConnection to have run and onStop
		// not to have cleared the field yet.
		hostAddress = nsdResolver.getServiceInfo().getHost().getHostAddress();
	}

	public void initCloudUiMode() {
		Log.e(tag, "cloudUIModeInit: shall be overwritten. If you see this, check code.");
	}

	@Override
	public void onBackPressed() {
		// Only mode 1 runs the default back handling. Every mode then starts the zone screen, so
		// other modes do not finish this activity here. A null zone throws at getId.
		if (telemetryMode == 1) {
			super.onBackPressed();
		}
		Intent i = new Intent(this, ZoneContentsActivity.class);
		i.putExtra("Zone", zone);
		System.out.println(zone.getId() + " Zone ID.");
		startActivity(i);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The launching intent must carry "Device" and "Zone". A missing Device extra leaves
		// openedDevice null, and the next check then fails.
		openedDevice = (Device) getIntent().getSerializableExtra("Device");
		zone = (Zone) getIntent().getSerializableExtra("Zone");

		if (openedDevice.isConnected()) {
			// matches needs the whole name to fit, so IGTST must be the prefix: IGTST-01 gives 4,
			// while MY-IGTST gives 1.
			if (openedDevice.getName().matches("IGTST(.*)"))
				telemetryMode = 4;
			else
				telemetryMode = 1;
		}

		// This is checked after the connection test, so a connected Demo device ends in mode 3,
		// not 1 or 4.
		if (openedDevice.getName().contains("Demo")) {
			telemetryMode = 3;
		}

		switch (telemetryMode) {
			case 1: { // bluetooth
				Log.d(tag, "onCreate : start bluetooth part");
				break;
			}
			case 2: { // wifi
				Log.d(tag, "onCreate : start wifi part");
				// With no network the toast shows and onBackPressed opens the zone screen. Mode 2
				// skips the super call there.
				if (!isNetworkConnected()) {
					showNoInternetToast();
					onBackPressed();
				}
				break;
			}
			case 3: { // demo
				Log.e(tag, "onCreate: TELE_MOD_DEMO does nothing.");
				break;
			}

			case 4: { // nsd
				Log.e(tag, "onCreate: TELE_MOD_NSD try search the nearby services, " +
						"But the activity will do the init part.");
				break;
			}
			default: {
				Log.e(tag, "onCreate : illegal TELE_MOD: " + telemetryMode);
			}
		}

	}


	@Override
	protected void onStop() {
		super.onStop();
		// Tear-down nulls the helper, so the onResume check then skips it, and discovery stays off
		// until startCloudConnection runs again.
		if (telemetryMode == 4 && nsdResolver != null) {
			nsdResolver.tearDown();
			nsdResolver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (telemetryMode == 4 && nsdResolver != null) {
			nsdResolver.pauseDiscovery();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (telemetryMode == 4 && nsdResolver != null) {
			nsdResolver.resumeDiscovery();
		}
	}

	@Override
	public void bindBleService() {
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName componentName, IBinder service) {
				System.out.println("Service Connected");
				bleService = ((BluetoothLeService.BleServiceBinder) service).getService();

				if (!bleService.initialize()) {
					Log.e(tag, "Unable to initialize Bluetooth");
					finish();
				}
				// connectDevice uses the openedDevice read in onCreate, and it only runs once the
				// binder has arrived, not at bind time.
				connectDevice(openedDevice);
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				bleService = null;
				System.out.println("Server is disconnected!");
			}
		};

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// The inherited flags serviceBound and receiverRegistered are set right after the bind and
		// register calls.
		serviceBound = true;
		registerReceiver(gattUpdateReceiver, BaseBleServiceActivity.makeGattUpdateIntentFilter());
		receiverRegistered = true;
	}
}
