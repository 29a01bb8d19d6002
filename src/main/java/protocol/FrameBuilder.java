/*
 * Produces Modbus requests in two forms: string maps of cmd, addr and val for the bridge, and
 * hex-encoded RTU write frames for one slave. build lays out the frame, fills in the CRC over
 * everything before it, and then prints each byte as two upper-case hex digits.
 */
package protocol;

import java.util.HashMap;
import java.util.Locale;

/**
 * Modbus for the thermostats: the form fields that the LAN bridge takes, and the RTU frames sent
 * as hex text over BLE.
 */
public final class FrameBuilder {

    private static final int WRITE_MULTIPLE_REGISTERS = 0x10;

    private final int slave;

    public FrameBuilder(int slave) {
        this.slave = slave;
    }

    public static HashMap<String, String> readParams(int cmd, int addr) {
        // A HashMap keeps no field order, unlike the LinkedHashMap that ModbusRequest uses.
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", String.valueOf(cmd));
        params.put("addr", String.valueOf(addr));
        return params;
    }

    public static HashMap<String, String> writeParams(int cmd, int addr, int val) {
        HashMap<String, String> params = readParams(cmd, addr);
        params.put("val", String.valueOf(val));
        return params;
    }

    /**
     * A "write multiple registers" frame: slave, 0x10, start address, register count, byte count,
     * the data bytes, then the CRC-16/MODBUS low byte first. For example build(1, 1, {0, 2}) with
     * slave 7 gives "0710000100010200020DE0".
     */
    public String build(int addr, int quantity, int[] data) {
        // Seven header bytes, then the data, then two CRC bytes, so two data bytes give 11 bytes,
        // which is 22 hex characters.
        int[] frame = new int[7 + data.length + 2];
        frame[0] = slave;
        frame[1] = WRITE_MULTIPLE_REGISTERS;
        // The address and the register count go high byte first, so 0x0102 becomes 01 followed by
        // 02.
        frame[2] = (addr >> 8) & 0xFF;
        frame[3] = addr & 0xFF;
        frame[4] = (quantity >> 8) & 0xFF;
        frame[5] = quantity & 0xFF;
        frame[6] = data.length;
        for (int i = 0; i < data.length; i++) {
            // Each data value keeps only its low byte, so data holds bytes, not 16-bit registers.
            frame[7 + i] = data[i] & 0xFF;
        }
        // The CRC covers every byte except its own two slots.
        int crc = crc16(frame, frame.length - 2);
        frame[frame.length - 2] = crc & 0xFF;
        frame[frame.length - 1] = (crc >> 8) & 0xFF;
        StringBuilder hex = new StringBuilder();
        for (int b : frame) {
            hex.append(String.format(Locale.US, "%02X", b));
        }
        return hex.toString();
    }

    /** CRC-16/MODBUS: polynomial 0xA001 (reflected 0x8005), initial value 0xFFFF. */
    static int crc16(int[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                // Each bit step shifts right and XORs in 0xA001 when the bit shifted out was 1.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
