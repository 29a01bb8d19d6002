/*
 * Shows the devices of one zone, taken from the "Zone" intent extra and loaded from DeviceDb, in a
 * grid. Once Bluetooth is reported enabled, a BLE scan task runs every 23 s: it collects
 * advertising devices on the UI thread, matches their addresses against the zone's devices to mark
 * each as reachable over BLE (with RSSI) or as cloud mode, and then refreshes the grid. Tapping a
 * usable device fades it and opens its own screen after 500 ms; if it is in BLE range it is also
 * connected through the base class, bound once GATT services are discovered, and onTaskResult
 * saves it and closes the link. A long press offers cloud on/off, timers and geofences, depending
 * on device type. The devices list, the two parallel scan lists, selectedDevice and the busy flag
 * are shared by all these paths.
 */
package com.albeto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.AuthCallback;
import app.auth.Authenticator;

import com.obvatix.Dansons;
import com.albeto.Kotlin.TapNGoActivity;
import com.albeto.Schedule.SchedulesActivity;

import app.ui.attrs.Zone;
import app.database.DeviceDb;
import adapters.DeviceListAdapter;
import device.Device;
import weather.WeatherDevice;
import helpers.ActivityHelper;

import config.AppFlags;

import java.util.ArrayList;
import java.util.List;

public class ZoneContentsActivity extends BaseBleServiceActivity implements AuthCallback {
    private final String tag = "SSS " + ZoneContentsActivity.class.getSimpleName();

    Animation fadeAnimation;
    private ActivityHelper helper;
    /**
     * Lets anonymous listeners and runnables pass the activity itself to openDeviceActivity.
     */
    private ZoneContentsActivity self = this;
    /**
     * Replaced wholesale by loadDevices; the adapter is built on that same list, so flag changes
     * made here show after notifyDataSetChanged.
     */
    private List<Device> devices = new ArrayList<>();
    private GridView deviceGrid;
    private DeviceDb deviceDatabase;
    private Zone zone;
    private DeviceListAdapter deviceAdapter;
    private ProgressBar progressBar;
    /**
     * Set by showProgress and by a grid tap, cleared by hideProgress and onTaskResult; while true,
     * taps on devices that are not in cloud mode are ignored.
     */
    private boolean busy = false;
    /**
     * Set by a grid tap and read later by onDeviceSelected, onGattServicesDiscovered, onTaskResult
     * and the delayed open, so it must be set before any of those run.
     */
    private Device selectedDevice;
    boolean tapNGoPending = false;
    /**
     * Always the newest scan task, replaced on each scan cycle; onBackPressed cancels it if it is
     * still running.
     */
    private BleScanTask scanTask;
    private boolean scanning;
    /**
     * The implementation for get all the ble devices.
     */
    private ArrayList<BluetoothDevice> bleDevices = new ArrayList<>();
    /**
     * Kept parallel to bleDevices: index i here is the RSSI of bleDevices.get(i), because the two
     * lists are cleared together and appended together, both on the UI thread.
     */
    private ArrayList<Integer> bleSignalStrengths = new ArrayList<>();


    /**
     * Drives the repeating scan; removing its callbacks in onPause or onBackPressed ends the
     * cycle.
     */
    private Handler uiHandler = new Handler();


    /**
     * Runs on a background thread; params[0] true starts a scan and matches results to the zone's
     * devices, false only stops the scan.
     */
    @TargetApi(23)
    private class BleScanTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... params) {

            int count = 0;
            boolean enable = params[0];

            if (enable) {
                scanning = true;
                // Both lists are emptied together, on the UI thread that appends to them.
                runOnUiThread(() -> {
                    bleDevices.clear();
                    bleSignalStrengths.clear();
                });

                // Count the devices that can be matched as ble devices
                int pendingCount = 0;
                for (Device device1 : devices) {
                    // Every device starts the scan as not connected, but only those whose type is
                    // not in specialNames and whose address is not "Unknown" are counted as
                    // expected BLE finds. For example, three devices with one "Unknown" address
                    // give pendingCount 2.
                    boolean isSpecialDevice = Device.specialNames.contains(device1.getType());
                    if (isSpecialDevice || device1.getDeviceAddress().equals("Unknown")) {
                        device1.setConnected(false);
                    } else {
                        device1.setConnected(false);
                        pendingCount++;
                    }
                }

                // Do this until either we time out or all the devices are shown as connected.
                bluetoothAdapter.startLeScan(leScanCallback);
                Log.d(tag, "doInBackground : scanLeDevice start scan");

                // count++ < maxCount passes for count 0 to 9, so there are at most 10 polls of 2 s
                // each, about 20 s, which ends before the next 23 s cycle starts.
                byte maxCount = 10;
                while (count++ < maxCount) {
                    try {

                        Thread.sleep(2000);
                        for (Device device : devices) {

                            if (!device.isConnected()) {
                                // With nothing scanned yet, every device not yet connected falls
                                // back to cloud mode (cloud flag 1).
                                if (bleDevices.size() == 0) {
                                    System.out.println("SSS no ble device found so set it for wifi mode " + device.toString());
                                    device.setConnected(false);
                                    device.setCloudInternetConnected(1);
                                } else {
                                    // A mismatch at an earlier index marks the device as cloud
                                    // mode, and a later match overrides that with connected, cloud
                                    // flag 0 and the RSSI from the same index. Once connected, a
                                    // device is skipped in later polls.
                                    for (int i = 0; i < bleDevices.size(); i++) {
                                        if (device.getDeviceAddress().equals(bleDevices.get(i).getAddress())) {
                                            // now set it to connected and set the rssi signal strength
                                            Log.e(tag, "doInBackground: matched BLE:" + device.getName());
                                            Log.e(tag, "doInBackground: type:" + device.getType());
                                            device.setConnected(true);
                                            device.setCloudInternetConnected(0);
                                            device.setRssi(bleSignalStrengths.get(i));
                                            pendingCount--;
                                            break;
                                        } else {
                                            device.setConnected(false);
                                            device.setCloudInternetConnected(1);
                                        }

                                    }
                                }

                            }

                        }

                        // The loop ends early only when pendingCount is exactly zero; otherwise it
                        // runs all 10 polls.
                        if (pendingCount == 0) { // all expected devices were found
                            break;
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                }
                scanning = false;
                // Nothing to stop without an adapter
                if (bluetoothAdapter == null) return null;

                bluetoothAdapter.stopLeScan(leScanCallback);

            } else {

                scanning = false;

                // The stop branch calls stopLeScan only when the recorded SDK level is at most
                // LOLLIPOP_MR1 (API 22).
                if (AppFlags.BuildConfig.sdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) return null;
                else
                    bluetoothAdapter.stopLeScan(leScanCallback);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so the adapter can be notified here. A task
            // cancelled through onBackPressed does not reach this method.
            refreshDeviceStates();
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Each result is handed to the UI thread. A device is added only if it is not listed yet;
     * BluetoothDevice equality compares addresses, so each address appears once and keeps its
     * first RSSI.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bleDevices.indexOf(device) < 0) {
                                bleDevices.add(device);
                                bleSignalStrengths.add(rssi);
                            }
                        }
                    });
                }
            };


    private Handler handler1 = new Handler();
    private Handler handler2 = new Handler();

    private Runnable busyCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (busy) {
            }
        }
    };

    /**
     * Opens TapNGoActivity for this zone so a device can be added.
     */
    View.OnClickListener addDeviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tapNGoPending = true;
            Intent tapNGo = new Intent(context, TapNGoActivity.class);
            tapNGo.putExtra("Zone", zone);
            context.startActivity(tapNGo);
        }
    };






    /**
     * Recomputes connected from scratch: everything false, then true for names containing "Demo"
     * or addresses present in bleDevices. For example, a "Demo Blind" with an unscanned address is
     * still shown as connected. The cloud flag and RSSI are left untouched.
     */
    private void refreshDeviceStates() {

        for (int k = 0; k < devices.size(); k++) {
            devices.get(k).setConnected(false);
        }

        for (int k = 0; k < devices.size(); k++) {

            if (devices.get(k).getName().contains("Demo")) {
                devices.get(k).setConnected(true);
            }
            for (int i = 0; i < bleDevices.size(); i++) {
                if (devices.get(k).getDeviceAddress().equals(bleDevices.get(i).getAddress())) {
                    devices.get(k).setConnected(true);
                }
            }
        }

        deviceAdapter.notifyDataSetChanged();
    }




    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            selectedDevice = devices.get(position);
            // Taps go through when the device is connected and the screen is not busy, when the
            // device is in cloud mode (flag 1), or when it is a Weather device and isTestDevice is
            // true; all other taps are ignored.
            if ((!selectedDevice.isConnected() || busy) && selectedDevice.getCloudInternetConnected() != 1 && !(selectedDevice.getType().equals("Weather") && isTestDevice()))
                return;

            // Pending callbacks on both handlers are dropped before the tap marks the screen busy.
            handler2.removeCallbacksAndMessages(null);
            handler1.removeCallbacksAndMessages(null);
            busy = true;

            // Every listed type falls through to default, so all types take the same path.
            switch (selectedDevice.getType()) {
                case "Blind":
                case "Blind MultiChannel":
                case "Thermostat":
                    // Fall thru

                default:

                    Log.d(tag, "onItemClick: SSS IN Default case");
                    // Cloud-mode devices still call onDeviceSelected, which connects over BLE only
                    // if the device is also marked connected.
                    if (selectedDevice.getCloudInternetConnected() == 1) {


                        onDeviceSelected();
                        busy = true;
                        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
                        fadeAnimation.setFillAfter(true);

                        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                Log.e(tag, "onAnimationStart: ");
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Log.e(tag, "onAnimationEnd: ");
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        final Handler handler = new Handler();
                        // The 500 ms delay matches the 500 passed to startAnimation, so the device
                        // screen opens as the fade ends.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(tag, "run: SSS else section device = " + selectedDevice.toString());
                                selectedDevice.openDeviceActivity(context, self, zone);
                            }
                        }, 500);

                        selectedDevice.startAnimation(fadeAnimation, 500);
                        return;
                    }


                    // Same steps as the cloud branch above for a device reached over BLE.
                    onDeviceSelected();
                    busy = true;
                    fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
                    fadeAnimation.setFillAfter(true);

                    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            Log.e(tag, "onAnimationStart: ");
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Log.e(tag, "onAnimationEnd: ");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(tag, "run: SSS if section device = " + selectedDevice.toString());
                            selectedDevice.openDeviceActivity(context, self, zone);
                        }
                    }, 500);

                    selectedDevice.startAnimation(fadeAnimation, 500);
            }


        }
    };

    /**
     * True only when the stored Android ID equals one of three fixed values; this widens the tap
     * rule for Weather devices.
     */
    private boolean isTestDevice() {
        return AppFlags.BuildConfig.androidId.equals("c90095d6db8a776c") || AppFlags.BuildConfig.androidId.equals("fb1beebf615e368e") || AppFlags.BuildConfig.androidId.equals("4b114e3413c29f27");
    }


    /**
     * Also clears busy, so taps are accepted again once the bar is hidden.
     */
    private void hideProgress() {
        busy = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sets busy as well, so non-cloud taps are ignored while the bar is shown.
     */
    private void showProgress() {
        busy = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    /** A tapped device in range is reached over BLE; once found, it is bound and runs its tap task. */
    @Override
    public void onDeviceSelected() {
        if (selectedDevice.isConnected()) {
            connectDevice(selectedDevice);
        }
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        Log.d(tag, "onReceive: selected_dev" + selectedDevice.getName());
        // Binds only after GATT discovery on this screen's own link, as the device screens check;
        // another screen's link (the log fire's) is not this one's. selectedDevice must already
        // have been set by a grid tap.
        if (commandTask != null) {
            selectedDevice.bind(context, commandTask, listener);
        }
    }

    /**
     * Opens Dansons with the zone and a copy of the first device; devices must not be empty, or
     * get(0) throws IndexOutOfBoundsException.
     */
    public void addWifiOnClick(@SuppressWarnings("unused") View v) {
        Intent esp32IgnitionActivity = new Intent(context, Dansons.class);
        esp32IgnitionActivity.putExtra("Zone", zone);
        esp32IgnitionActivity.putExtra("Device", new Device(devices.get(0)));
        startActivity(esp32IgnitionActivity);
    }

    /**
     * Returns the first device of type "Weather" cast to WeatherDevice, or null if there is none.
     */
    public WeatherDevice findWeatherDevice() {
        WeatherDevice weatherDevice = null;
        for (Device device : devices) {
            if (device.getType().equals("Weather")) {
                weatherDevice = (WeatherDevice) device;
                break;
            }
        }
        return weatherDevice;
    }

    /**
     * Opens, reads and closes the database in that order. An empty zone also launches
     * TapNGoActivity, yet the adapter is still built so the grid is set. The cast to ArrayList
     * requires getAllDevices to return one. deviceGrid and deviceDatabase must exist before this
     * runs.
     */
    private void loadDevices() {
        deviceDatabase.open();

        devices = deviceDatabase.getAllDevices(zone.getId());

        deviceDatabase.close();
        Log.e(tag, "putDevice: device list =" + devices.toString());
        if (devices.size() == 0) {
            Intent tapNGo = new Intent(this, TapNGoActivity.class);
            tapNGo.putExtra("Zone", zone);
            startActivity(tapNGo);
        }
        Log.e(tag, "putDevice DeviceListAdapter");
        deviceAdapter = new DeviceListAdapter(this, getApplicationContext(), (ArrayList<Device>) devices, zone);

        for (int j = 0; j < devices.size(); j++) {
            if (devices.get(j).getDeviceAddress().equals("Unknown")) {
                devices.get(j).setConnected(false);
            }
        }

        deviceGrid.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Looks only at the top running task. The result is true only when that task's top activity
     * belongs to another package; an empty list gives false.
     */
    public boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName()))
            isInBackground = true;
        else
            isInBackground = false;
        return isInBackground;
    }

    @Override
    public void onTaskResult(boolean taskResult, String errorMessage) {
        // On success the device is saved, its connecting indicator hidden, the grid refreshed,
        // busy cleared, the GATT link closed and the device cleared. On failure there is a toast,
        // the indicator and busy are reset and GATT is closed, with no database write and no
        // clearDevice.
        if (taskResult) {
            deviceDatabase.open();
            deviceDatabase.updateDevice(selectedDevice);
            deviceDatabase.close();

            selectedDevice.hideConnecting();
            deviceAdapter.notifyDataSetChanged();
            busy = false;
            closeGatt();
            clearDevice();
        } else {
            Toast.makeText(context, "Action Task failed, selected_dev:" + selectedDevice.getName(), Toast.LENGTH_SHORT).show();
            selectedDevice.hideConnecting();
            busy = false;
            closeGatt();
        }
    }

    @Override
    public void onBackPressed() {
        // After super finishes the activity, the handlers are cleared so no further scan cycle is
        // posted.
        super.onBackPressed();
        Intent zonesActivity = new Intent(this, ZonesActivity.class);
        handler1.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);

        if (scanTask != null && scanTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            // cancel(false) does not interrupt the sleeping thread, so the poll loop runs on to
            // its end; AsyncTask then calls onCancelled instead of onPostExecute.
            scanTask.cancel(false);
        }
        startActivity(zonesActivity);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_zone_contents);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            wifi.setWifiEnabled(true);
        }
        Intent intentExtras = getIntent();
        // The "Zone" extra is required: zone.getName() below throws a NullPointerException without
        // it.
        zone = (Zone) intentExtras.getSerializableExtra("Zone");

        Typeface neueFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");//Loading from folder name assets



        TextView headerText = findViewById(R.id.headerTitle);
        ImageButton addButton = findViewById(R.id.addNewDevice);

        headerText.setText(zone.getName());
        headerText.setTypeface(neueFont);

        deviceDatabase = new DeviceDb(context);
        deviceGrid = findViewById(R.id.lists);
        progressBar = findViewById(R.id.pbProtection);
        loadDevices();
        deviceGrid.setOnItemClickListener(itemClickListener);
        addButton.setOnClickListener(addDeviceClickListener);
        registerForContextMenu(deviceGrid);
        helper = new ActivityHelper(this);

        final Handler handler = new Handler();
        // busy stays true for the first 1000 ms, so taps on non-cloud devices in that window are
        // ignored.
        showProgress();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, 1000);

        // permitAll lifts StrictMode checks on this thread, so disk or network work on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_device_menu, menu);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The adapter row id is used directly as an index into devices.
        int id = (int) info.id;
        Device currentDevice = devices.get(id);

        // Set cloud option
        boolean found = false;
        String type = currentDevice.getType();
        for (String file : AppFlags.cloudTypes) {
            if (type.equals(file)) {
                found = true;
                break;
            }
        }

        // A type not in AppFlags.cloudTypes gets both cloud items disabled. Otherwise only the
        // item that changes the current state is enabled: a status of "On" leaves only turn-off
        // enabled, and any other status leaves only turn-on.
        if (!found) {
            menu.findItem(R.id.turnOnCloud).setEnabled(false);
            menu.findItem(R.id.turnOffCloud).setEnabled(false);
        } else if ("On".equals(currentDevice.getCloudStatus())) {
            menu.findItem(R.id.turnOnCloud).setEnabled(false);
        } else {
            menu.findItem(R.id.turnOffCloud).setEnabled(false);
        }

        // Only allow timers on device types: Thermostat, Blinds
        Log.e(tag, "onCreateContextMenu: type: " + type);
        if (type.equals("Blind MultiChannel") || type.equals("Blind") || type.equals("Thermostat")) {
            menu.findItem(R.id.AddTimer).setEnabled(true);
        } else {
            menu.findItem(R.id.AddTimer).setEnabled(false);
        }
        // Geofences are offered only for "Blind MultiChannel", while timers cover that type as
        // well as "Blind" and "Thermostat".
        menu.findItem(R.id.Geofences).setEnabled(type.equals("Blind MultiChannel"));

        handler2.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Device currentDevice = devices.get((int) info.id);
        int itemId = item.getItemId();
        // A cloud toggle writes the new status to the device_cloud_connectivity column. The timer
        // and geofence screens get a copy of the device. Unhandled items go to super; handled ones
        // return true.
        if (itemId == R.id.turnOnCloud || itemId == R.id.turnOffCloud) {
            currentDevice.setCloudStatus(itemId == R.id.turnOnCloud ? "On" : "Off");
            deviceDatabase.open();
            deviceDatabase.updateDeviceColumn(currentDevice.getDeviceId(), currentDevice.getCloudStatus(),
                    "device_cloud_connectivity");
            deviceDatabase.close();
        } else if (itemId == R.id.AddTimer) {
            Intent schedules = new Intent(this, SchedulesActivity.class);
            schedules.putExtra("Device", new Device(currentDevice));
            schedules.putExtra("Zone", zone);
            startActivity(schedules);
        } else if (itemId == R.id.Geofences) {
            startActivity(new Intent(this, GeoFenceActivity.class).putExtra("selected_dev", new Device(currentDevice)));
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Wi-Fi is switched on only when another app's activity is on top. Removing the uiHandler
        // callbacks stops the 23 s scan cycle until onBluetoothEnabled posts it again.
        if (isAppInBackground(this)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);

        }
        handler1.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRestart() {
        // Relaunches this activity's own intent, and the new instance takes this one's place.
        super.onRestart();
        Intent intent = getIntent();
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, with this activity as the AuthCallback.
        Authenticator.fetchAuthStatus(this, this);
    }

    @Override
    public void onGattDisconnected() {
        super.onGattDisconnected();
    }

    @Override
    public void appendResponse(String data) {
        super.appendResponse(data);
    }

    @Override
    public void onGattConnected() {
        super.onGattConnected();
    }


    // Starts a BLE scan and repeats it every 23 seconds.
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            scanTask = new BleScanTask();
            scanTask.execute(true);
            // Reposting itself keeps the cycle going; a new BleScanTask is created each time
            // because an AsyncTask can run only once.
            uiHandler.postDelayed(this, 23000);
        }
    };

    @Override
    public void onAuthenticated() {
    }

    @Override
    public void onBluetoothEnabled(boolean enabled) {

        // true posts scanRunnable to start the first scan at once; false only shows a toast, and
        // no scan is started.
        if (enabled) {
            // Scanning on start..
            uiHandler.post(scanRunnable);
        } else {
            Toast.makeText(context,
                    "Bluetooth service not available. \nPlease check if you allowed this app access the bluetooth service."
                    , Toast.LENGTH_LONG).show();
        }
    }

}
