/*
 * Holds one GATT connection to the hub for the screen that binds it and registers itself through
 * setCallback. Connection, discovery and every received text are broadcast within the app. MTU
 * changes, write completions and reply signals are instead posted to the main thread as calls on
 * the hub screen, which owns commandQueue and the query tasks. Each write completion drops the
 * head segment of commandQueue and sends the next, so a frame goes out one segment per write.
 * connect works only after initialize has found an adapter.
 */
package com.obvatix;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * The GATT link to the ESP32 hub. Commands go out as RPC frames (a length header on tx_ctl, then
 * the text in segments on the data characteristic); the hub signals a reply on rx_ctl, the reply
 * is read from the data characteristic, and readings arrive as notifications. Every text
 * received is broadcast as ACTION_DATA_AVAILABLE.
 */
public class BluetoothLeServiceESP32 extends Service {

    public static final UUID rpcServiceUuid = UUID.fromString("5f6d4f53-5f52-5043-5f53-56435f49445f");
    public static final UUID statusUuid = UUID.fromString("5f6d4f53-5f52-5043-5f64-6174615f5f5f");
    public static final UUID writeUuid = UUID.fromString("5f6d4f53-5f52-5043-5f74-785f63746c5f");
    /**
     * A notification on this characteristic carries nothing to broadcast; it only makes the hub
     * screen run its read task, whose result comes back through onCharacteristicRead.
     */
    public static final UUID rpcUuid = UUID.fromString("5f6d4f53-5f52-5043-5f72-785f63746c5f");
    public static final UUID notifyServiceUuid = UUID.fromString("5f6d4f53-5f4e-4f54-4946-595f53564300");
    public static final UUID notifyUuid = UUID.fromString("5f6d4f53-5f4e-4f54-4946-595f52454144");
    /**
     * The standard Client Characteristic Configuration descriptor; writing it asks the peripheral
     * itself to send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();
    /**
     * GATT callbacks arrive on a binder thread, and posting through this handler keeps every
     * access to the hub screen's state on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    /**
     * Null until setCallback is called; while it is null, the posted actions do nothing.
     */
    private BaseBleActivity callback;

    public class LocalBinder extends Binder {
        public BluetoothLeServiceESP32 getService() {
            return BluetoothLeServiceESP32.this;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("com.example.bluetooth.le.ACTION_GATT_CONNECTED", null);
                // Discovery starts on every connect, and its completion is broadcast whatever its
                // status.
                changed.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED", null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt discovered, int status) {
            broadcast("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", null);
        }

        @Override
        public void onMtuChanged(BluetoothGatt changed, int mtu, int status) {
            // Whatever MTU was granted, the hub screen then queues two notify tasks, RPC length
            // first and readings second.
            withCallback(activity -> {
                activity.startQueryTask("notify", "Set up notification for RPC Length");
                activity.startQueryTask("notify", "Set up notification for readings");
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt changed, BluetoothGattCharacteristic characteristic, int status) {
            // Ends one write whatever its status: the sent segment is removed from the head of
            // commandQueue and the next one is sent. A three-segment frame therefore needs three
            // write completions, and sending stops when the queue is empty.
            withCallback(activity -> {
                if (!activity.commandQueue.isEmpty()) {
                    activity.commandQueue.remove(0);
                }
                if (!activity.commandQueue.isEmpty()) {
                    activity.sendNextSegment();
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt read, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            // Read values, like notified ones, are decoded as UTF-8 and broadcast without checking
            // the status.
            broadcast("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", new String(value, StandardCharsets.UTF_8));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt read, BluetoothGattCharacteristic characteristic, int status) {
            // Platforms that call the form without a value land here, and taking the value from
            // the characteristic sends both forms down one path.
            onCharacteristicRead(read, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            if (rpcUuid.equals(characteristic.getUuid())) {
                withCallback(activity -> activity.startQueryTask("read", "Read"));
            } else {
                // A notification from any other characteristic, such as a reading, is broadcast as
                // text.
                broadcast("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", new String(value, StandardCharsets.UTF_8));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic) {
            // The form without a value delegates for the same reason as the read above.
            onCharacteristicChanged(changed, characteristic, characteristic.getValue());
        }
    };

    private interface ActivityAction {
        void run(BaseBleActivity activity);
    }

    private void withCallback(ActivityAction action) {
        mainHandler.post(() -> {
            // callback is checked when the action runs on the main thread, not when it is posted,
            // so a screen cleared in between is not called.
            if (callback != null) {
                action.run(callback);
            }
        });
    }

    private void broadcast(String action, String data) {
        // setPackage limits delivery to receivers inside this app.
        Intent intent = new Intent(action).setPackage(getPackageName());
        if (data != null) {
            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", data);
        }
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The hub screen that queues the RPC segments and reads the replies. */
    public void setCallback(BaseBleActivity activity) {
        callback = activity;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    @SuppressWarnings("MissingPermission")
    public boolean connect(String address) {
        if (adapter == null || address == null) {
            return false;
        }
        // Any earlier link is released first, so the service holds at most one GATT at a time.
        close();
        // autoConnect false makes one direct attempt, and its outcome arrives in
        // onConnectionStateChange.
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        return gatt != null;
    }

    @SuppressWarnings("MissingPermission")
    public void disconnect() {
        if (gatt != null) {
            // gatt is kept so that a later close still releases it.
            gatt.disconnect();
        }
    }

    @SuppressWarnings("MissingPermission")
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public List<BluetoothGattService> getServices() {
        return gatt == null ? null : gatt.getServices();
    }

    @SuppressWarnings("MissingPermission")
    public boolean requestMtu(int mtu) {
        // False without a link; the granted size arrives in onMtuChanged.
        return gatt != null && gatt.requestMtu(mtu);
    }

    @SuppressWarnings("MissingPermission")
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (gatt != null) {
            gatt.readCharacteristic(characteristic);
        }
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (gatt != null && characteristic != null) {
            characteristic.setValue(value);
            // Completion arrives in onCharacteristicWrite, which advances commandQueue; a call
            // with no link or with a null characteristic is ignored.
            gatt.writeCharacteristic(characteristic);
        }
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (gatt == null) {
            return;
        }
        // The local flag only routes notifications to gattCallback, and the descriptor write is
        // what makes the hub send them; a characteristic without that descriptor gets the local
        // flag alone.
        gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }
}
