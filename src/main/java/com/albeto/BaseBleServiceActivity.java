/*
 * Gives each device screen a Bluetooth link through BluetoothLeService: onPostCreate calls
 * setupBluetooth, which binds the service, registers gattUpdateReceiver and checks that Bluetooth
 * is on. connectDevice records the target and asks the service to connect. The receiver then
 * routes the service's broadcasts for that address to onGattConnected, onGattDisconnected,
 * onGattServicesDiscovered and appendResponse. commandTask exists only between service discovery
 * and the next disconnect or closeGatt, and the module's replies feed into it. onDestroy undoes
 * the registration and binding and closes the link.
 */
package com.albeto;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Network.BluetoothLeService;

import app.database.DeviceDb;
import ble.BleTaskQueue;
import device.Device;
import task.TaskCallback;

/**
 * Base of the screens that talk to HM-10 style modules. It binds BluetoothLeService, listens for
 * its GATT broadcasts about the screen's own device, and once the module's serial service is found
 * builds commandTask, the queue the device classes send their commands through. Bluetooth is set
 * up after the subclass's onCreate, so a subclass can prepare its state first.
 */
public class BaseBleServiceActivity extends AppCompatActivity implements TaskCallback {

    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * getClass() runs on the instance, so log lines carry the concrete subclass's name rather than
     * this class's.
     */
    private final String logTag = getClass().getSimpleName();

    public Context context = this;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeService bleService;
    public ServiceConnection serviceConnection;
    protected boolean serviceBound;
    protected boolean receiverRegistered;
    public DeviceDb dataHelper = new DeviceDb(this);
    public Device device;
    /**
     * Null until the serial characteristic is found, and null again after any disconnect,
     * closeGatt or failed discovery, so callers must check it before sending.
     */
    public BleTaskQueue commandTask;
    /**
     * Task results sent to this listener come back to onTaskResult below.
     */
    public TaskCallback listener = this;
    /** True while a command or a reconnect is under way. */
    public boolean reconnectPending;
    /**
     * Follows the connect and disconnect broadcasts only; true here does not mean commandTask is
     * ready, since that waits for service discovery.
     */
    private boolean gattConnected;

    /**
     * Registered in bindBleService and removed in onDestroy; it runs on the main thread, so the
     * hooks it calls touch screen state without locking.
     */
    public final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A screen acts only on the link to its own device, not on one another screen opened.
            if (device == null
                    || !device.getDeviceAddress().equals(intent.getStringExtra(BluetoothLeService.EXTRA_ADDRESS))) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                onGattConnected();
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                onGattDisconnected();
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                onGattServicesDiscovered();
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Only this action carries a text; the other three carry nothing this receiver
                // reads.
                appendResponse(intent.getStringExtra(BluetoothLeService.EXTRA_DATA));
            }
        }
    };

    /**
     * Lists exactly the four actions handled above; an action left out here never reaches the
     * receiver.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return filter;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupBluetooth();
    }

    /** Binds the BLE service and checks the adapter; overridden by screens that work without BLE. */
    public void setupBluetooth() {
        bindBleService();
        initBluetoothAdapter();
    }

    /**
     * With no adapter or with Bluetooth off, the system enable dialog opens and its answer comes
     * back through onActivityResult. Otherwise onBluetoothEnabled(true) is called at once, so the
     * hook fires on both paths.
     */
    public void initBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
        } else {
            onBluetoothEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            // Any result other than RESULT_OK, such as the user cancelling the dialog, reports
            // false.
            onBluetoothEnabled(resultCode == RESULT_OK);
        }
    }

    /** Hook: Bluetooth is on (true) or the user refused it (false). */
    public void onBluetoothEnabled(boolean enabled) {
    }

    /**
     * Binding is asynchronous: bleService stays null until onServiceConnected runs, so a
     * connectDevice call made before then records the device but sends no connect.
     */
    public void bindBleService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bleService = ((BluetoothLeService.BleServiceBinder) service).getService();
                // A service that cannot reach the adapter ends this screen, since no link could be
                // made.
                if (!bleService.initialize()) {
                    Log.e(logTag, "Unable to initialize Bluetooth");
                    finish();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later sends through commandTask's writer see this null and return false instead
                // of reaching a service that is gone.
                bleService = null;
            }
        };
        bindService(new Intent(this, BluetoothLeService.class), serviceConnection, BIND_AUTO_CREATE);
        // Set as soon as bindService is called, so that onDestroy knows to unbind.
        serviceBound = true;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, while the service's own
        // broadcasts still arrive.
        ContextCompat.registerReceiver(this, gattUpdateReceiver, makeGattUpdateIntentFilter(),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    /** Connects to the device's module; the service must be bound. */
    public void connectDevice(Device target) {
        device = target;
        if (device != null && bleService != null) {
            // Stays true until services are discovered, the link drops or a task result arrives.
            reconnectPending = true;
            bleService.connect(device.getDeviceAddress());
        }
    }

    public void clearDevice() {
        // With no device, the receiver drops every broadcast, including a later disconnect.
        device = null;
    }

    public void closeGatt() {
        // commandTask is dropped first so nothing is written while the link is torn down;
        // disconnect and then close release whatever GATT the service holds.
        commandTask = null;
        gattConnected = false;
        if (bleService != null) {
            bleService.disconnect();
            bleService.close();
        }
    }

    public void onGattConnected() {
        gattConnected = true;
    }

    public void onGattDisconnected() {
        gattConnected = false;
        commandTask = null;
        reconnectPending = false;
    }

    /** Finds the module's serial characteristic, turns on its notifications and builds commandTask. */
    public void onGattServicesDiscovered() {
        // bleService is null if the service went away between the broadcast and this call, and
        // that case is handled like a missing serial service.
        BluetoothGattCharacteristic serial = bleService == null ? null : bleService.getSerialCharacteristic();
        if (serial == null) {
            Log.e(logTag, "onGattServicesDiscovered: the module's serial service is missing");
            commandTask = null;
            return;
        }
        // Without notifications, the module's replies would never come back as
        // ACTION_DATA_AVAILABLE, and appendResponse would get nothing.
        bleService.setCharacteristicNotification(serial, true);
        // The writer checks bleService at each send rather than once here, so a queue built before
        // the service is lost returns false instead of failing.
        commandTask = new BleTaskQueue(text -> bleService != null && bleService.writeText(text));
        reconnectPending = false;
    }

    /** A text the module sent back. */
    public void appendResponse(String data) {
        // Replies that arrive while no queue exists, such as before discovery finishes, are
        // dropped.
        if (commandTask != null && data != null) {
            commandTask.appendResponse(data);
        }
    }

    public boolean isConnected() {
        return gattConnected;
    }

    public void enableReconnect() {
        reconnectPending = true;
    }

    public void cancelReconnect() {
        reconnectPending = false;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives false, as does a network that is still connecting.
        return network != null && network.isConnected();
    }

    public void showCommandError() {
        Toast.makeText(this, "The device did not answer the command. Please try again.", Toast.LENGTH_SHORT).show();
    }

    /** Logs whether the last command sent with commandTask.sendCommand got its expected reply. */
    public void checkResponse() {
        // A missing queue counts as an unexpected reply.
        boolean matched = commandTask != null && commandTask.lastReplyMatched();
        Log.d(logTag, "checkResponse: " + (matched ? "expected reply" : "unexpected or no reply"));
    }

    /** Hook: the state of a task changed. */
    public void onStatusUpdate(boolean success, String status) {
    }

    /** Hook: a device's screen is about to open. */
    public void onDeviceSelected() {
    }

    public void exitActivity() {
        // Calls AppCompatActivity's back handling directly, so a subclass's own onBackPressed
        // override is skipped.
        super.onBackPressed();
    }

    @Override
    public void onTaskResult(boolean success, String taskId) {
        // Any task result, success or not, ends the pending state before the subclass hook sees
        // it, and the task id is passed on as the status text.
        cancelReconnect();
        if (!success) {
            Log.e(logTag, "onTaskResult: " + taskId + " failed");
        }
        onStatusUpdate(success, taskId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flags skip unregistering and unbinding when setupBluetooth was overridden and did
        // neither, since those calls throw for a receiver or connection that was never registered.
        if (receiverRegistered) {
            unregisterReceiver(gattUpdateReceiver);
            receiverRegistered = false;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // closeGatt runs after unbinding but still reaches the service through the kept bleService
        // reference, which is cleared only afterwards.
        closeGatt();
        bleService = null;
    }
}
