/*
 * A bound service: clients get it through BleServiceBinder, call initialize, then connect with a
 * module's address. The GATT callback then broadcasts the connection, the service discovery and
 * every notification's text within this app, each tagged with the module's address. Only one link
 * is held at a time, because connect closes the previous one, and unbinding closes it too. Until
 * the serial service is discovered, getSerialCharacteristic is null and writeText returns false.
 */
package com.Network;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import ble.BleUuids;

/**
 * The GATT link to an HM-10 style module (blinds, switches, log fires, thermostats): connects,
 * discovers the serial service, writes text commands to its characteristic and broadcasts the
 * link's events and every text the module sends back.
 */
public class BluetoothLeService extends Service {

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    /** The address of the module that a broadcast is about. */
    public static final String EXTRA_ADDRESS = "com.example.bluetooth.le.EXTRA_ADDRESS";

    public static final UUID SERVICE_UUID = UUID.fromString(BleUuids.SERVICE_UUID);
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString(BleUuids.CHARACTERISTIC_UUID);
    /**
     * The standard Client Characteristic Configuration descriptor; writing to it asks the module
     * itself to send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String TAG = "BluetoothLeService";

    private final IBinder binder = new BleServiceBinder();
    private BluetoothAdapter adapter;
    /**
     * The current link; null before connect and after close.
     */
    private BluetoothGatt gatt;

    public class BleServiceBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(ACTION_GATT_CONNECTED, changed, null);
                // Discovery starts as soon as the link is up, and its result arrives in
                // onServicesDiscovered.
                changed.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only a broadcast: the link object stays held until close, so a later connect or
                // an unbind releases it.
                broadcast(ACTION_GATT_DISCONNECTED, changed, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt discovered, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(ACTION_GATT_SERVICES_DISCOVERED, discovered, null);
            } else {
                // A failed discovery is only logged, so no discovery broadcast is sent.
                Log.w(TAG, "onServicesDiscovered: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            // Every notification becomes its own broadcast, decoded as UTF-8, so a reply split
            // across notifications arrives in pieces.
            broadcast(ACTION_DATA_AVAILABLE, changed, new String(value, StandardCharsets.UTF_8));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic) {
            // Older platform versions call only this two-argument form. It forwards the
            // characteristic's current value to the form above, so both paths broadcast the same
            // way.
            onCharacteristicChanged(changed, characteristic, characteristic.getValue());
        }
    };

    private void broadcast(String action, BluetoothGatt link, String data) {
        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent(action).setPackage(getPackageName())
                .putExtra(EXTRA_ADDRESS, link.getDevice().getAddress());
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // On a device without Bluetooth there is no manager or adapter, and initialize returns
        // false.
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    @SuppressWarnings("MissingPermission")
    public boolean connect(String address) {
        // connect needs initialize to have succeeded first; without an adapter or an address it
        // fails at once.
        if (adapter == null || address == null) {
            return false;
        }
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection attempt now, rather than waiting for the
        // device to appear.
        gatt = device.connectGatt(this, false, gattCallback);
        // True only means the attempt started; the outcome comes later, through the callback.
        return gatt != null;
    }

    @SuppressWarnings("MissingPermission")
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    @SuppressWarnings("MissingPermission")
    public void close() {
        if (gatt != null) {
            // close releases the link's resources, unlike disconnect, which keeps the object for a
            // reconnect.
            gatt.close();
            gatt = null;
        }
    }

    /** The module's serial characteristic, or null before its service is discovered. */
    public BluetoothGattCharacteristic getSerialCharacteristic() {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (gatt == null) {
            return;
        }
        // This only routes notifications to the callback; the descriptor write below is what makes
        // the module send them.
        gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // Android runs one GATT operation at a time, so a write issued while this descriptor
            // write is still pending may be refused.
            gatt.writeDescriptor(descriptor);
        }
    }

    /** Writes a text command to the serial characteristic; false when there is no link for it. */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public boolean writeText(String text) {
        BluetoothGattCharacteristic characteristic = getSerialCharacteristic();
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(text.getBytes(StandardCharsets.UTF_8));
        // Write without response: the module sends no write acknowledgement, and the return value
        // only says whether the write was queued.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return gatt.writeCharacteristic(characteristic);
    }
}
