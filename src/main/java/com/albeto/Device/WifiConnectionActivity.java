/*
 * Lets the user pick a hub found by a Bluetooth LE scan and then send it the Wi-Fi name and
 * password it should join. Once Bluetooth is reported enabled, a 20-second scan collects devices
 * whose name starts with "HUB-" into the hub list. Tapping a hub stores it in shared preferences
 * and the device database, builds a WifiControllerDevice around it and connects. When GATT
 * services are found, the phone's current SSID is filled into the Wi-Fi field. The Connect button
 * puts the credentials into static fields on WifiControllerDevice and starts the "WIFIHUB" task,
 * whose outcome is handled in onTaskResult.
 */
package com.albeto.Device;

import app.database.DeviceDb;
import app.database.RecordDb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.SupplicantState;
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

import com.albeto.BaseBleServiceActivity;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import app.ui.attrs.Zone;

import device.Device;
import device.WifiControllerDevice;

import java.util.ArrayList;
import java.util.LinkedList;

public class WifiConnectionActivity extends BaseBleServiceActivity {
    private final String tag = this.getClass().getSimpleName();
    /**
     * Handler() binds to the looper of the thread that creates it, here the main thread, so the
     * scan timeout posted below runs on the UI thread.
     */
    private Handler handler = new Handler();

    private ListView hubListView;
    private EditText passwordEdit;
    private EditText wifiEdit;
    private Button connectButton;

    /**
     * devices and hubNames are kept index-aligned: each hub found is appended to both, and a click
     * at list position n reads devices.get(n).
     */
    private LinkedList<BluetoothDevice> devices = new LinkedList<BluetoothDevice>();
    private LinkedList<String> hubNames = new LinkedList<String>();
    /**
     * Backs wifiAdapter and is filled only from a "SCANWIFIHUB" result.
     */
    private LinkedList<String> wifiNames = new LinkedList<String>();

    private ArrayAdapter<String> hubAdapter;
    private ArrayAdapter<String> wifiAdapter;
    /**
     * Only one progress dialog is tracked at a time; showProgressDialog dismisses the previous one
     * before replacing it.
     */
    private ProgressDialog progressDialog;

    /**
     * Taken from the launching intent's "Zone" extra; createHub files the hub under its id and
     * onBackPressed hands it back.
     */
    private Zone zone;
    /**
     * The hub row created for the last list pick; exitActivity resets it to null.
     */
    public Device hub;
    /**
     * Null until a hub is picked; the Connect button checks this before any task is started.
     */
    private WifiControllerDevice wifiController;

    /**
     * Precondition: a hub has been picked in the list; the connect button asks for one until then.
     */
    private void connectOverBle(String task_index) {
        Log.d(tag, "connectingOperationBle , start do work");

        // Dereferences wifiController, so this throws if no hub has been picked yet; callers check
        // it first.
        System.out.println("bleInstrDoer"+commandTask+" bleAsyncTaskCompleteListener "+listener+" mContext"+context+" task_index "+task_index+" mWifiController"+wifiController.getDeviceAddress());
        // The task name is passed through unchanged; the result handlers below switch on the same
        // strings.
        wifiController.startTask(context, commandTask, listener, task_index);
    }

    /**
     * Does nothing when no dialog has been created yet, so it can be called at any point.
     */
    private void dismissProgressDialog() {
        if (progressDialog == null)
            return;
        progressDialog.dismiss();
    }

    /**
     * The adapter reads the same hubNames list that the scan callback appends to, so new entries
     * appear after notifyDataSetChanged.
     */
    private void setupHubList() {
        hubAdapter = new ArrayAdapter<String>(context,
                R.layout.list_black_text, R.id.listview_blackwhite_content, hubNames);
        hubListView.setAdapter(hubAdapter);
        hubAdapter.notifyDataSetChanged();
        hubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes devices directly, which relies on devices staying aligned with
                // hubNames.
                BluetoothDevice pickedHub = devices.get(position);
                Device oldHub = hub;

                // skip when the chosen hub is already the connected one
                if (oldHub == null ||
                        !oldHub.getDeviceAddress().equals(pickedHub.getAddress()) ||
                        !isConnected()) {
                    isHubChanged(pickedHub.getName());

                    // The record is saved and the database row rebuilt before the controller is
                    // made, because the controller needs the new row's device id.
                    saveHubRecord(pickedHub);

                    Device newHub = createHub(pickedHub);
                    System.out.println("SSS Selected hub ="+pickedHub.getName()+"position ="+position);
                    wifiController = new WifiControllerDevice(newHub.getDeviceId(),
                            newHub
                             );

                    hub = newHub;
                    connectDevice(newHub);
                    // This dialog is cancelable: its Cancel button closes the GATT link and clears
                    // the device. onGattServicesDiscovered dismisses it once services are found.
                    showProgressDialog("Connecting to Hub ...", true);
                }
            }
        });
    }

    /**
     * Creates the adapter over wifiNames that the "SCANWIFIHUB" result handler refreshes.
     */
    private void setupWifiList() {
        wifiAdapter = new ArrayAdapter<String>(context,
                R.layout.list_black_text, R.id.listview_blackwhite_content, wifiNames);
    }

    private boolean isHubChanged(String curHubName) {
        return false;
    }

    // drops the first and last character, i.e. the quotes around an SSID
    public static String stripQuotes(String s) {

        // Null and empty input both give null. "\"Home\"" becomes "Home", while a one-character
        // input makes substring(1, 0) throw.
        if ( s == null || s.length() == 0 ) return null;

        return s.substring(1, s.length()-1);
    }


    /**
     * Overwrites the single "HubRecord" entry, so only the last picked hub is kept; apply() writes
     * in the background.
     */
    private void saveHubRecord(BluetoothDevice device) {
        SharedPreferences.Editor editor = getSharedPreferences("HubRecord",
                Context.MODE_PRIVATE).edit();
        editor.putString("HubName", device.getName());
        editor.putString("HubMacAddress", device.getAddress());
        editor.apply();
    }

    /**
     * Removes any stored device with the same name and any hub already in this zone, then inserts
     * a fresh hub row with placeholder values and reads it back by name.
     */
    private Device createHub(BluetoothDevice device) {

        RecordDb recordDb = new RecordDb(context);
        DeviceDb deviceDb = new DeviceDb(context);
        recordDb.open();
        deviceDb.open();
        deviceDb.deleteDeviceByName( device.getName() );
        deviceDb.deleteHubByZone( zone.getId() );
        // The device counter gives the new row's number: with 4 devices stored, the row gets 5
        // and, on success, the counter becomes 5.
        int numDev = recordDb.getNumDevice();
        long id = deviceDb.createDevice(getApplicationContext(), numDev +1, zone.getId(), "default_make", device.getName(), "Hub",
                "default_make", "Off", device.getAddress(), "default_password", 0, "default_make", "default_make",
                "Channel 1", 0, "Channel 2", 0, "Channel 3", 0, "Channel 4", 0, "Channel 5", 0);
        // An id of -1 means the insert failed; the counter is then left unchanged, but the lookup
        // below still runs.
        if (id > -1) {
            recordDb.updateNumDevice( numDev+1 );

        }
        else {
            Log.e(tag, "saveHubToDb: SSS FAIL TO CREATE DEVICE, ID = "+id );
        }
        System.out.println("SSS ID = "+id);
        Device hub = deviceDb.getDeviceByName( device.getName() );
        deviceDb.close();
        recordDb.close();

        return hub;
    }

    /**
     * true clears earlier results and scans for 20 000 ms, after which the delayed runnable stops
     * the scan and refreshes the list. false stops the scan at once but leaves any pending timeout
     * in place.
     */
    private void scanForHubs(final boolean enable) {
        if (enable) {
            devices.clear();
            hubNames.clear();
            bluetoothAdapter.startLeScan(scanCallback);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(scanCallback);
                    hubAdapter.notifyDataSetChanged();
                }
            }, 20000);
        } else {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * Scan results can arrive off the UI thread, so each one is handled via runOnUiThread before
     * the lists or adapter are touched.
     */
    private BluetoothAdapter.LeScanCallback scanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Repeat advertisements of a device already listed, and devices with a
                            // null or empty name, are skipped.
                            if (! devices.contains(device) && device.getName() != null && !device.getName().isEmpty() )
                            {
                                // hubs advertise as "HUB-..."
                                int index = device.getName().indexOf("-");
                               // Names with no dash are dropped. For "HUB-12" the text before the
                               // first dash is "HUB", so it is added; "LAMP-3" gives "LAMP" and is
                               // not.
                               if (index == -1) return;
                                String type = device.getName().substring(0,index);
                                if (type.equals("HUB"))
                                {
                                    System.out.println("SSS Found a DEVICE +"+device.getName());
                                    devices.add(device);
                                    hubNames.add(device.getName());
                                }
                                hubAdapter.notifyDataSetChanged();
                            }
                            else if (devices.contains(device))
                            {

                            }
                        }
                    });
                }
            };


    /**
     * Looks views up in the layout, so it must run after setContentView.
     */
    private void initViews() {
        hubListView = (ListView) findViewById(R.id.listViewHub);
        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        wifiEdit = (EditText) findViewById(R.id.edtWifi);
        connectButton = (Button) findViewById(R.id.btnConnect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A hub must be picked and both fields non-empty before anything is sent. The
                // button then stays disabled until onTaskCompleted, so only one WIFIHUB task is
                // started from here at a time.
                if(wifiEdit.getText().toString().isEmpty())
                    showMessage("Please choose a Wifi network to connect.");
                else if (wifiController == null)
                    showMessage("Please choose a hub to connect.");
                else {
                    if (passwordEdit.getText().toString().isEmpty())
                        showMessage("You need to enter a password.");
                    else {
                        // Disabled to block repeat taps while the task runs; onTaskResult(boolean,
                        // String) enables it again for every result.
                        connectButton.setEnabled(false);
                        showWaitDialog("Connecting ...");
                        // The password and the SSID go into static fields, both set before
                        // connectOverBle starts the task.
                        WifiControllerDevice.password = passwordEdit.getText().toString();
                        WifiControllerDevice.ssid = wifiEdit.getText().toString();
                        connectOverBle("WIFIHUB");
                    }
                }
            }
        });
    }
    /**
     * Shows a plain message with one Ok button that just closes it.
     */
    private void showMessage(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    private void showWaitDialog(String caption) {
        showProgressDialog(caption, false);
    }

    /**
     * cancelable=true adds a Cancel button; a touch outside never dismisses either kind of dialog.
     */
    private void showProgressDialog(String caption, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        if (cancelable)
            progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeGatt();
                            clearDevice();
                            dialog.cancel();
                        }
                    });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(caption);
        progressDialog.show();
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        // With commandTask set, the wait ends and the Wi-Fi field is prefilled. That value is an
        // empty string when the phone is not fully associated.
        if (commandTask != null) {
            dismissProgressDialog();
            wifiEdit.setText(getConnectedWifiSsid());
        } else {
            showMessage("Connection failed, please try again.");
            dismissProgressDialog();
            Log.e(tag, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of" + wifiController.getName());
        }
    }

    /**
     * Clearing hub means a later pick of the same hub is not treated as already connected.
     */
    @Override
    public void exitActivity() {
        super.exitActivity();
        hub = null;
        dismissProgressDialog();
    }
    /**
     * Returns "" unless the supplicant state is COMPLETED. getSSID() wraps a UTF-8 name in quotes,
     * which stripQuotes removes.
     */
    public String getConnectedWifiSsid(){
        String wifiName = "";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED){
            wifiName = wifiInfo.getSSID();
            wifiName = stripQuotes(wifiName);
            System.out.println("SSS WIFI ssid = "+ wifiName);
        }
        return wifiName;
    }

    @Override
    public void onTaskResult(boolean success, String task_index, ArrayList<String> list) {
        reconnectPending = false;
        switch (task_index) {

            case "SCANWIFIHUB":
                if(list == null || list.isEmpty()) {
                    break;
                }
                // Only the first entry is parsed; it holds every network, each segment ending with
                // "</WiFi>".
                String strResult = list.get(0).trim();
                String[] scanRes = strResult.split("</WiFi>");
                for(String onewifi :scanRes) {
                    int index = -1;
                    // the network name ends where ":[" starts
                    index = onewifi.indexOf(":[");
                    if (index >= 0) {
                        // The name is taken from index 6 up to ":[", so the first six characters
                        // of each segment are skipped as a fixed prefix.
                        String wifiname = onewifi.substring(6,index);
                        System.out.println("scan wifi hub"+wifiname);
                        // wifiNames is not cleared first, so each result adds to what is already
                        // listed.
                        wifiNames.add(wifiname);
                    }
                }

                wifiAdapter.notifyDataSetChanged();
                break;
        }
        dismissProgressDialog();
    }

    @Override
    public void onTaskResult(boolean success, String task_index) {
        reconnectPending = false;

        connectButton.setEnabled(true);
        dismissProgressDialog();
        if(!success) {
            showCommandError();
            return;
        }
        switch (task_index) {
            // Only "WIFIHUB" gets a success dialog, and tapping its Ok finishes the activity.
            case "WIFIHUB":
                dismissProgressDialog();
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                dlgAlert.setTitle("Congratulations!");
                dlgAlert.setMessage("You have successfully connected to your .");
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                finish();
                            }
                        });
                dlgAlert.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and initViews run before super.onCreate, so the views are already bound
        // when the base class's onCreate runs.
        setContentView(R.layout.activity_wifi_connection);
        initViews();
        super.onCreate(savedInstanceState);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);

        Intent intent = getIntent();
        // createHub reads zone.getId(), so this screen expects the "Zone" extra to be present.
        zone = (Zone) intent.getSerializableExtra("Zone");

        setupHubList();
        setupWifiList();

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, ZoneContentsActivity is opened again with the same
        // zone.
        super.onBackPressed();
        Intent intent = new Intent(context, ZoneContentsActivity.class);
        intent.putExtra("Zone", zone);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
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
