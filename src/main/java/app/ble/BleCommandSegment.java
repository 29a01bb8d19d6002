/*
 * Pairs a GATT characteristic with the bytes meant for it and a sent flag, false at construction,
 * that callers set once the segment has gone out.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class BleCommandSegment {
    private BluetoothGattCharacteristic characteristic;
    private byte[] data;
    private boolean sent;

    public BleCommandSegment(BluetoothGattCharacteristic characteristic, byte[] data) {
        this.characteristic = characteristic;
        this.data = data;
        this.sent = false;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    @Override
    public String toString() {
        // Requires a non-null characteristic and data; the bytes are decoded with the platform
        // default charset.
        return "BleCommandSegment{" +
                "characteristic=" + characteristic.getUuid().toString() +
                ", data=" + new String(data) +
                '}';
    }
}
