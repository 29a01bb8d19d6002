/*
 * Sets up a hub's Wi-Fi over Bluetooth LE, with the network chosen from a list rather than typed
 * in. A 20-second scan fills the hub list, which stays disabled until the scan ends. Picking a hub
 * stores it, offers the phone's current SSID as the only Wi-Fi choice and connects. Once GATT
 * services are found, the "SCANWIFIHUB" task is started. Tapping the SSID lets Connect copy the
 * password into WifiControllerDevice's static field and start "WIFIHUB", and onDestroy stops a
 * running scan and drops its pending timeout.
 */
package com.albeto.Device;

import app.database.DeviceDb;
import app.database.RecordDb;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.pinpoint.internal.core.util.StringUtil;
import com.albeto.BaseBleServiceActivity;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import app.ui.attrs.Zone;

import device.Device;
import device.WifiControllerDevice;

import java.util.LinkedList;

public class WifiControllerActivity extends BaseBleServiceActivity {
    private final String tag = this.getClass().getSimpleName();
    private Handler handler = new Handler();
    /**
     * True from scan start until the timeout or an explicit stop; onDestroy uses it to decide
     * whether the scan still needs stopping.
     */
    private boolean scanning;
    /**
     * Set only by tapping an entry in the Wi-Fi list; until then the Connect button does nothing.
     */
    private boolean wifiSelected= false;

    private ListView listHubs;
    private EditText passwordEdit;
    private TextView deviceChosen;
    private Button connectButton;
    private ProgressBar progressBar;
    private TextView makeText;
    private ListView listWifi;

    /**
     * Index-aligned with hubNames: each hub found is appended to both, and a list click reads
     * devices.get(position).
     */
    private LinkedList<BluetoothDevice> devices = new LinkedList<BluetoothDevice>();
    private LinkedList<String> hubNames = new LinkedList<String>();
    /**
     * Holds at most one entry, the phone's current SSID with its quotes removed.
     */
    private String[] wifiSsids;

    private ArrayAdapter<String> hubAdapter;
    private ArrayAdapter<String> wifiAdapter;

    private Zone zone;
    public Device hub;
    private WifiControllerDevice wifiController;

    private void connectOverBle(String task_index) {
        Log.d(tag, "connectingOperationBle , start do work");

        System.out.println("bleInstrDoer"+commandTask+" bleAsyncTaskCompleteListener "+listener+" mContext"+context+" task_index "+task_index+" mWifiController"+wifiController.getDeviceAddress());
        // The task name is passed through unchanged; it reaches startTask together with the base
        // class's commandTask and listener.
        wifiController.startTask(context, commandTask, listener, task_index);
    }

    /**
     * Returns the SSID as reported, quotes included. It returns null when the Wi-Fi network is not
     * connected or the SSID is blank.
     */
    public static String getConnectedSsid(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !StringUtil.isBlank(connectionInfo.getSSID())) {
                return connectionInfo.getSSID();
            }
        }
        return null;
    }
    private void setupHubList() {
        hubAdapter = new ArrayAdapter<String>(context,
                R.layout.list_black_text, R.id.listview_blackwhite_content, hubNames);
        // Kept disabled until the scan timeout enables it, so a hub cannot be picked while
        // scanning.
        this.listHubs.setEnabled(false);
        listHubs.setAdapter(hubAdapter);
        hubAdapter.notifyDataSetChanged();
        listHubs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                deviceChosen.setText(device.getName());
                isWifiChosen(device.getName());

                // The record and database row come first, because the controller is built from the
                // new row's device id.
                saveHubRecord(device);
                Device myHub = createHub(device);
                // The Wi-Fi list is built from the phone's own connection before the hub link is
                // made; hubNames.get(position) is the same name as device.getName().
                setupWifiList(hubNames.get(position));
                wifiController = new WifiControllerDevice(myHub.getDeviceId(),
                        myHub
                );
                hub = myHub;
                connectDevice(myHub);
            }
        });
    }

    /**
     * If the phone is on no Wi-Fi network, the list is left as it was and there is no SSID to tap.
     */
    private void setupWifiList(String hubNames) {
        if(getConnectedSsid(context)== null) return;
        // getConnectedSsid is queried a second time, and every double quote is removed: "\"Home\""
        // becomes "Home".
        wifiSsids = new String[]{getConnectedSsid(context).replaceAll("\"","")};

        Device.typeForName(hubNames);
        wifiAdapter = new ArrayAdapter<String>(context,
                R.layout.list_black_text, R.id.listview_blackwhite_content, wifiSsids);
         listWifi.setAdapter(wifiAdapter);
        wifiAdapter.notifyDataSetChanged();
        listWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the SSID is what lets Connect send; ssid receives it.
                WifiControllerDevice.ssid = wifiAdapter.getItem(position);
                wifiSelected = true;
            }
        });
    }

    private boolean isWifiChosen(String curHubName) {
        return false;
    }

    /**
     * Turns the phone's Wi-Fi on and clears reconnectPending; it runs after services are found and
     * after every task result.
     */
    private void enableWifi() {
        reconnectPending = false;
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiMgr.setWifiEnabled(true);
    }


    /**
     * Overwrites the single "HubRecord" entry with the picked hub's name and address; apply()
     * writes in the background.
     */
    private void saveHubRecord(BluetoothDevice device) {
        SharedPreferences.Editor editor = getSharedPreferences("HubRecord",
                Context.MODE_PRIVATE).edit();
        editor.putString("HubName", device.getName());
        editor.putString("HubMacAddress", device.getAddress());
        editor.apply();
    }

    /**
     * Replaces any stored device with the same name, then inserts a hub row with placeholder
     * values and reads it back by name. No hub is removed by zone here.
     */
    private Device createHub(BluetoothDevice device) {

        RecordDb recordDb = new RecordDb(context);
        DeviceDb deviceDb = new DeviceDb(context);
        recordDb.open();
        deviceDb.open();
        deviceDb.deleteDeviceByName( device.getName() );
        int numDev = recordDb.getNumDevice();
        // The zone argument is the literal 1, not the id of zone. With 4 devices stored, the row
        // gets number 5.
        long id = deviceDb.createDevice(getApplicationContext(), numDev + 1, 1, "default_make", device.getName(), "Hub",
                "default_make", "Off", device.getAddress(), "default_password", 0, "default_make", "default_make",
                "Channel 1", 0, "Channel 2", 0, "Channel 3", 0, "Channel 4", 0, "Channel 5", 0);
        // -1 means the insert failed; only on success is the counter raised to the new row's
        // number.
        if (id > -1)
            recordDb.updateNumDevice(numDev + 1);

        Device hub = deviceDb.getDeviceByName( device.getName() );
        deviceDb.close();
        recordDb.close();
        return hub;
    }

    /**
     * Earlier results are not cleared before a new scan; the label is reset to the make prompt and
     * the progress bar shown.
     */
    private void scanForHubs(final boolean enable) {
        setStatusText("Bluetooth");
        if (enable) {
            progressBar.setVisibility(View.VISIBLE);
            scanning = true;

            bluetoothAdapter.startLeScan(scanCallback);
            // After 20 000 ms the scan stops, the list is refreshed and enabled, and the progress
            // bar hidden.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    bluetoothAdapter.stopLeScan(scanCallback);
                    hubAdapter.notifyDataSetChanged();
                    listHubs.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                }
            }, 20000);

        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * Results can arrive off the UI thread, so each one is handled via runOnUiThread.
     */
    private BluetoothAdapter.LeScanCallback scanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Skips devices already listed and names that are null or empty; only
                            // names whose text before the first dash is "HUB" are added.
                            if (! devices.contains(device) && device.getName() != null && !device.getName().isEmpty() )
                            {
                                // hubs advertise as "HUB-..."
                                int index = device.getName().indexOf("-");
                                if (index == -1) return;
                                String type = device.getName().substring(0,index);
                                if (type.equals("HUB"))
                                {
                                    devices.add(device);
                                    hubNames.add(device.getName());
                                }
                                hubAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            };

    /**
     * Looks views up in the layout, so it must run after setContentView.
     */
    private void initViews() {
        makeText = (TextView) findViewById(R.id.addDev_choose_make);
        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        deviceChosen = (TextView) findViewById(R.id.device_chosen);
        progressBar = (ProgressBar) findViewById(R.id.addDev_pb);
        listHubs = (ListView) findViewById(R.id.listHubs);
        listWifi = (ListView) findViewById(R.id.listWifi);
        connectButton = (Button) findViewById(R.id.btnConnect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Returns silently until a Wi-Fi entry has been tapped; the password is then sent
                // as typed, even when empty.
                if(!wifiSelected) return;
                else {
                    // ssid already holds the picked SSID.
                    WifiControllerDevice.password = passwordEdit.getText().toString();
                    connectOverBle("WIFIHUB");
                }
            }
        });
    }
    private void showMessage(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }


    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        // When commandTask is set, Wi-Fi is switched on and the hub is asked to scan for networks.
        if (commandTask != null) {

            enableWifi();
            connectOverBle("SCANWIFIHUB");
        } else {
            Log.e(tag, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of" + wifiController.getName());
        }
    }

    /**
     * "Bluetooth" shows the string-resource prompt, and any other value gives "Searching <value>
     * ...". Either way the method returns the label text now shown.
     */
    public String setStatusText(String status) {
        if(status.equals("Bluetooth")){
            makeText.setText(getString(R.string.activity_add_device_ChooseTheMake));
            return makeText.getText().toString();
        }
        else
            makeText.setText("Searching " + status + " ...");

        return makeText.getText().toString();
    }

    @Override
    public void onTaskResult(boolean success, String task_index) {
        enableWifi();
        if(!success) {
            showCommandError();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_wifi);
        // Views are bound before super.onCreate runs; setupHubList then needs listHubs already
        // found.
        initViews();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        zone = (Zone) intent.getSerializableExtra("Zone");

        setupHubList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(context, ZoneContentsActivity.class);
        // The same zone is passed back so ZoneContentsActivity reopens on it.
        intent.putExtra("Zone", zone);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A hub scan still running is stopped, and its 20 s timeout goes with the screen.
        handler.removeCallbacksAndMessages(null);
        // scanning is true only while a scan started by scanForHubs has not yet timed out or been
        // stopped.
        if (scanning) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onBluetoothEnabled(boolean enabled) {
        // The hub scan starts only once Bluetooth is on; otherwise the user gets a message and no
        // scan runs.
        if (enabled)
            scanForHubs(true);
        else
            showMessage("Cannot start Bluetooth. Please check your settings.");
    }
}
