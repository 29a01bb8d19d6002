/*
 * Drives a fire screen in two parts. Three seek bars resize a cover view and update text labels. A
 * Bluetooth LE path finds and connects the device given by the Device extra. onCreate binds
 * BluetoothLeServiceESP32, registers gattReceiver and asks to enable Bluetooth. A successful
 * result starts a five-second scan, and the scan callback calls connect when an address matches.
 * The receiver then tracks the connected flag and, on service discovery, picks characteristics in
 * setupServices. The Zone extra is kept for back navigation, and onDestroy undoes the registration
 * and binding.
 */
package com.albeto.Device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.Network.BluetoothLeService;
import com.obvatix.BluetoothLeServiceESP32;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import device.Device;

import app.ui.attrs.Zone;

import ble.BleUuids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Screen with a fire slider and fan and flame level sliders. It scans for its log fire and
 * connects it through BluetoothLeServiceESP32.
 */
public class LogFireActivity extends Activity {


	public static final UUID serviceUuid = UUID.fromString(BleUuids.SERVICE_UUID);
	private final String nameKey = "NAME";
	private final String uuidKey = "UUID";
	private final String tag = LogFireActivity.class.getSimpleName();

	/**
	 * Comes from the Device extra. Its state sets the initial slider, and its address selects
	 * which scanned device gets connected.
	 */
	Device device;
	/**
	 * Written only by gattReceiver on connect and disconnect broadcasts.
	 */
	boolean connected;
	Zone zone;
	
	SurfaceView fireView;
	SeekBar fireSeekBar;
	TextView controllerValueText;
	TextView degreeText;
	TextView fanLevelText;
	TextView flameLevelText;
	SeekBar fanSeekBar;
	SeekBar flameSeekBar;

	/**
	 * Stays 0 until onCreate copies the cover's layout height into it.
	 */
	int fireCoverHeight = 0;

	Context context = this;
	private boolean scanning;
	private BluetoothAdapter bluetoothAdapter;
	private Handler handler = new Handler();
	private boolean enabled = true;
	private BluetoothLeServiceESP32 bleService;
	/**
	 * bleService is filled only when the bind from onCreate completes. The scan callback and the
	 * receiver call it, so they depend on that having happened first.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName comp, IBinder service) {
			bleService = ((BluetoothLeServiceESP32.LocalBinder) service).getService();
			System.out.println(bleService + " Service is connected");
			if (!bleService.initialize()) {
				Log.e(tag, "Unable to initialize Bluetooth");
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName comp) {
			bleService = null;
			System.out.println("Server is disconnected!");
		}
	};

	/**
	 * Holds every device seen during scanning, so each is handled once. It is only read and
	 * written on the UI thread.
	 */
	ArrayList<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

	private BluetoothGattCharacteristic firstCharacteristic;
	private BluetoothGattCharacteristic secondCharacteristic;

	SeekBar.OnSeekBarChangeListener fireListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int prog, boolean user) {
			GridLayout coverView = ((GridLayout) findViewById(R.id.fireCover));
			ViewGroup.LayoutParams params = coverView.getLayoutParams();
			// This is integer arithmetic on the height taken in onCreate. With a height of 300 and
			// prog 45: 300 - 13500 / 90 = 150. From prog 90 up the height is 0.
			params.height = fireCoverHeight - fireCoverHeight * Math.min(prog, 90) / 90;
			coverView.requestLayout();

			// The fire level is truncated. Progress 50 gives 13 and shows 22, progress 100 gives
			// 26 and shows 35, and progress 0 to 3 gives 0 and shows Off.
			int translatedSeekbar = (int) (26 * ((double) prog / 100));

			if (translatedSeekbar == 0) {
				controllerValueText.setText("Off");

				degreeText.setText("");
			} else {
				controllerValueText.setText("" + (9 + translatedSeekbar));

				degreeText.setText("O");

			}
		}
	};
	SeekBar.OnSeekBarChangeListener fanListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int prog, boolean arg2) {
			// Truncation gives 0 to 5: progress 0 to 19 shows 0, 20 shows 1, and 100 shows 5.
			int progress = (int) (5 * ((double) prog / 100));
			fanLevelText.setText("" + progress);
		}
	};
	SeekBar.OnSeekBarChangeListener flameListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int prog, boolean user) {
			// Same mapping as the fan slider.
			int progress = (int) (5 * ((double) prog / 100));
			flameLevelText.setText("" + progress);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_fire);


		fireView = (SurfaceView) this.findViewById(R.id.gifView);

		fireSeekBar = (SeekBar) findViewById(R.id.fireController);
		// Listeners are attached before the setProgress calls below, so those calls can already
		// drive the labels and the cover.
		fireSeekBar.setOnSeekBarChangeListener(fireListener);
		fanSeekBar = (SeekBar) findViewById(R.id.sliderFanLevel);
		fanSeekBar.setOnSeekBarChangeListener(fanListener);
		flameSeekBar = (SeekBar) findViewById(R.id.sliderFlameLevel);
		flameSeekBar.setOnSeekBarChangeListener(flameListener);
		controllerValueText = (TextView) findViewById(R.id.controllerValue);
		// This text is overwritten by the state check below.
		controllerValueText.setText("" + fireSeekBar.getProgress());
		degreeText = (TextView) findViewById(R.id.degreeLabel);
		fanLevelText = (TextView) findViewById(R.id.fanLevel);
		flameLevelText = (TextView) findViewById(R.id.flameLevel);

		// The height must be read before setProgress, so that the listener has the real height
		// when setProgress(100) fires it.
		fireCoverHeight = ((GridLayout) findViewById(R.id.fireCover)).getLayoutParams().height;

		device = (Device) getIntent().getSerializableExtra("Device");

		zone = (Zone) getIntent().getSerializableExtra("Zone");

		// A state of exactly Off starts at progress 0 with Off. Any other state starts at 100 with
		// 35, the same text the listener gives for 100. A null state throws here.
		if (device.getState().equals("Off")) {
			fireSeekBar.setProgress(0);
			controllerValueText.setText("Off");
			degreeText.setText("");
		} else {
			fireSeekBar.setProgress(100);
			controllerValueText.setText("35");
			degreeText.setText("O");
		}

		// The fire is reached through the BLE service: once Bluetooth is on (request 1), the scan
		// finds it and the service connects; the receiver follows the link.
		bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Binding is asynchronous: bleService stays null until onServiceConnected runs.
		bindService(new Intent(this, BluetoothLeServiceESP32.class), serviceConnection, BIND_AUTO_CREATE);
		// The filter lists exactly the four actions gattReceiver compares against.
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		IntentFilter filter = new IntentFilter("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		ContextCompat.registerReceiver(this, gattReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		// Request code 1 is the code onActivityResult checks before it starts scanning.
		startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
	}

	@Override
	protected void onDestroy() {
		// Undoes the register and bind from onCreate before the superclass teardown.
		unregisterReceiver(gattReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}

	/**
	 * Enabling posts a stop 5000 ms ahead and then starts the scan, so each scan ends by itself
	 * after five seconds. Disabling stops the scan at once.
	 */
	private void setScanning(boolean enable) {
		if (enable) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scanning = false;
					bluetoothAdapter.stopLeScan(scanCallback);
				}
			}, 5000);
			scanning = true;
			bluetoothAdapter.startLeScan(scanCallback);
		} else {
			scanning = false;
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		//scanning call back
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Scan results can arrive off the UI thread. Posting them keeps foundDevices and the
			// connect call on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int index = foundDevices.indexOf(device);
					// A device stays in foundDevices once seen, so each device starts connect at
					// most once per activity instance.
					if (index < 0) {
						foundDevices.add(device);
						// Only the device whose address equals the Device extra's address is
						// connected. Others are just remembered.
						if (device.getAddress().equals(LogFireActivity.this.device.getDeviceAddress())) {
							System.out.println("Connecting");
							bleService.connect(device.getAddress());
						}

					}
				}
			});

		}
	};
	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("BroadCast Received : " + action);
			// Actions are matched by literal string, so the service must broadcast exactly these
			// strings.
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				connected = true;

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				connected = false;

			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				System.out.println("GATT Service has been discovered!");
				// getServices is read from the bound service when discovery is reported.
				setupServices(bleService.getServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// Logs the EXTRA_DATA string carried by each data broadcast.
				Log.d("DATA_AVAILABLE", intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
				String msg = "on";
				if (action.equals(msg)) {

				}
			}
		}
	};

	private void setupServices(List<BluetoothGattService> gattService) {
		// A null list returns here and leaves both characteristic fields unchanged.
		if (gattService == null)
			return;
		String uuid = null;
		String unknownServiceString = getResources().getString(R.string.unknown_service);
		ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
		for (BluetoothGattService service : gattService) {
			HashMap<String, String> currentServiceData = new HashMap<String, String>();
			// Each service adds a name and UUID entry to gattServiceData, which is local to this
			// call.
			uuid = service.getUuid().toString();
			currentServiceData.put(nameKey, BleUuids.lookup(uuid, unknownServiceString));
			String gattservice = BleUuids.lookup(uuid, unknownServiceString);
			if (gattservice == "HM 10 Serial")
				System.out.println("HM 10 Serial");
			else
				System.out.println("Not a Serial");
			currentServiceData.put("UUID", uuid);
			gattServiceData.add(currentServiceData);
			// Both fields are overwritten on every pass with the same lookup. After the loop they
			// hold the last service's result, which is null when that service lacks the
			// characteristic.
			firstCharacteristic = service.getCharacteristic(BluetoothLeService.CHARACTERISTIC_UUID);
			secondCharacteristic = service.getCharacteristic(BluetoothLeService.CHARACTERISTIC_UUID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A refused or cancelled enable request never starts the scan, so no connection is made.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setScanning(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items to the menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen first, then the zone screen starts with the
		// stored zone. A null zone throws at getId.
		super.onBackPressed();
		Intent i = new Intent(this, ZoneContentsActivity.class);
		i.putExtra("Zone", zone);
		System.out.println(zone.getId() + " Zone ID.");
		startActivity(i);
	}
}
