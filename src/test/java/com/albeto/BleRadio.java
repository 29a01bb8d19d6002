/*
 * Wires Robolectric's Bluetooth shadows so that a GATT connection to a known address reaches a
 * device object the test holds. Each place method calls inRange with an Offer, which adds the
 * device's services to the connection's shadow and returns a Carrier that replaces the app's GATT
 * callback. Carrier forwards connection, discovery, MTU and read events unchanged. Each device's
 * subclass answers writes by asking the device object and feeding the reply back as a
 * characteristic change. place must run before the app connects, because it installs the
 * interceptor on the device ahead of time; seeInRange separately reports the device to the app's
 * running legacy LE scans.
 */
package com.albeto;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import devices.Esp32Hub;
import devices.Hm10Module;

/**
 * The host's part for BLE: the phone's Bluetooth is on, and a module stand-in is in range. A GATT
 * connection to its address finds its serial service; each text the app writes reaches the module,
 * and the module's reply comes back as a notification, as the radio would carry them.
 */
public final class BleRadio {

    /**
     * This is the UUID of the only descriptor added, the one on rx_ctl. Writing
     * ENABLE_NOTIFICATION_VALUE to it is what the hub's Carrier reacts to.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Holds only static methods and is never instantiated.
     */
    private BleRadio() {
    }

    public static void place(Hm10Module module) {
        // Offers one primary service with a single serial characteristic that can be read, written
        // with or without a response, and notified. Every write is handed to the module as UTF-8
        // text.
        inRange(module.getAddress(), module.getName(), (radio, app) -> {
            BluetoothGattService service = new BluetoothGattService(Hm10Module.SERVICE,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(Hm10Module.SERIAL,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
            radio.addDiscoverableService(service);
            return new Carrier(app) {
                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                    // The app hears that its write completed before any reply arrives, which is
                    // the order a link delivers them.
                    app.onCharacteristicWrite(g, written, status);
                    // A null answer means the module has nothing to send back, and no change is
                    // reported.
                    String reply = module.answer(new String(written.getValue(), StandardCharsets.UTF_8));
                    if (reply != null) {
                        byte[] value = reply.getBytes(StandardCharsets.UTF_8);
                        // The reply is stored on the characteristic before the change is reported,
                        // so an app that reads getValue instead of the value argument still sees
                        // it.
                        written.setValue(value);
                        app.onCharacteristicChanged(g, written, value);
                    }
                }
            };
        });
    }

    /** The ESP32 hub in range: its RPC and notify services, its writes answered as the hub answers. */
    public static void place(Esp32Hub hub) {
        inRange(hub.getAddress(), hub.getName(), (radio, app) -> {
            // Every characteristic gets the same read, write and notify properties and read/write
            // permissions; only rx_ctl also gets a configuration descriptor.
            int all = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
            int permissions = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
            BluetoothGattService rpc = new BluetoothGattService(Esp32Hub.RPC_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(Esp32Hub.DATA, all, permissions);
            BluetoothGattCharacteristic rxCtl = new BluetoothGattCharacteristic(Esp32Hub.RX_CTL, all, permissions);
            rxCtl.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, permissions));
            rpc.addCharacteristic(data);
            rpc.addCharacteristic(new BluetoothGattCharacteristic(Esp32Hub.TX_CTL, all, permissions));
            rpc.addCharacteristic(rxCtl);
            BluetoothGattService notify = new BluetoothGattService(Esp32Hub.NOTIFY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic readings = new BluetoothGattCharacteristic(Esp32Hub.NOTIFY, all, permissions);
            notify.addCharacteristic(readings);
            radio.addDiscoverableService(rpc);
            radio.addDiscoverableService(notify);
            // The shadow is allowed to notify only on rx_ctl and readings; data and tx_ctl are
            // never notified.
            radio.allowCharacteristicNotification(rxCtl);
            radio.allowCharacteristicNotification(readings);
            return new Carrier(app) {
                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                    // The hub handles the write and data is refreshed from it before the app hears
                    // the write completed. A read of data at that point already returns the hub's
                    // answer; the length signal goes out last.
                    byte[] signal = hub.write(written.getUuid(), written.getValue());
                    data.setValue(hub.read(Esp32Hub.DATA));
                    app.onCharacteristicWrite(g, written, status);
                    signal(g, signal);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor written, int status) {
                    app.onDescriptorWrite(g, written, status);
                    // Only a write that enables notifications triggers the hub; other descriptor
                    // values are passed to the app and nothing more.
                    if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, written.getValue())) {
                        byte[] signal = hub.notificationsOn(written.getCharacteristic().getUuid());
                        data.setValue(hub.read(Esp32Hub.DATA));
                        signal(g, signal);
                    }
                }

                /** The length of the hub's answer, waiting on the data characteristic, goes out on rx_ctl. */
                private void signal(BluetoothGatt g, byte[] signal) {
                    // A null signal means the hub has no answer waiting, so the app is not
                    // notified.
                    if (signal != null) {
                        rxCtl.setValue(signal);
                        app.onCharacteristicChanged(g, rxCtl, signal);
                    }
                }
            };
        });
    }

    /** What a device in range offers a GATT connection: its services, and the carrier of its answers. */
    private interface Offer {
        /**
         * Called once for each connection, with that connection's shadow and the callback the
         * shadow held. It must add the services to radio and return the callback that replaces the
         * one the shadow held.
         */
        Carrier attach(ShadowBluetoothGatt radio, BluetoothGattCallback app);
    }

    /** Carries the link's events to the app; each device adds how its writes are answered. */
    private static class Carrier extends BluetoothGattCallback {
        /**
         * The callback that was registered on the connection; every event reaches the app through
         * it.
         */
        final BluetoothGattCallback app;

        Carrier(BluetoothGattCallback app) {
            this.app = app;
        }

        /**
         * These four events are forwarded unchanged; only writes are answered differently by each
         * device.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic read, byte[] value, int status) {
            app.onCharacteristicRead(g, read, value, status);
        }
    }

    /** The phone's Bluetooth is on and the named device at address takes GATT connections. */
    private static void inRange(String address, String name, Offer offer) {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The interceptor runs on every GATT connection to this device, so each connection gets
        // its own services and its own Carrier around that connection's callback.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt radio = shadowOf(gatt);
            // The Carrier must be set as the callback before the connection is reported, or the
            // connection event would bypass it.
            radio.setGattCallback(offer.attach(radio, radio.getGattCallback()));
            // Posting the connection to the main looper delays it until the looper is idled, after
            // the connect call has returned to the app.
            new Handler(Looper.getMainLooper()).post(() -> radio.notifyConnection(address));
        });
    }

    /** A device advertising at address comes in range of the app's running LE scan. */
    public static void seeInRange(String address, int rssi) throws InterruptedException {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper each time
        // because the app may register its scan from posted work. If no callback appears, the loop
        // below reports to nobody.
        for (int i = 0; i < 250 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The radio's results reach the main thread after what the app posted there before it began scanning.
        shadowOf(Looper.getMainLooper()).idle();
        // The callbacks are copied first, so a callback that stops its scan on the first result
        // does not change the list being iterated. Each one gets an empty scan record.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(adapter.getRemoteDevice(address), rssi, new byte[0]);
        }
    }
}
