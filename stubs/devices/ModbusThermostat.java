// Stand-in for a thermostat (a device; see README): a Modbus slave whose HM-10 side module carries
// RTU frames, written as hex text, over BLE, and whose Wi-Fi bridge takes the same requests as the
// form fields cmd, addr and val. Each answer is computed from the request and its registers.
package devices;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ModbusThermostat extends Hm10Module {

    private static final int READ_COILS = 1;
    private static final int READ_HOLDING = 3;
    private static final int WRITE_COIL = 5;
    private static final int WRITE_REGISTER = 6;
    private static final int WRITE_REGISTERS = 0x10;

    private final int slave;
    private final Map<Integer, Integer> registers = new HashMap<>();
    private final Map<Integer, Integer> coils = new HashMap<>();

    public ModbusThermostat(String name, String address, int slave, double roomCelsius) {
        super(name, address, roomCelsius, 100);
        this.slave = slave;
        registers.put(353, (int) Math.round(roomCelsius * 10) + 400);
        registers.put(354, (int) Math.round((roomCelsius * 1.8 + 32) * 10) + 400);
    }

    public synchronized int register(int addr) {
        return registers.getOrDefault(addr, 0);
    }

    /** A hex RTU frame gets the slave's reply frame (none for another slave or a bad CRC); other text goes to the module. */
    @Override
    public synchronized String answer(String command) {
        String text = command.trim();
        if (!text.matches("([0-9A-Fa-f]{2}){8,}")) {
            return super.answer(command);
        }
        int[] frame = new int[text.length() / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        int crc = crc16(frame, frame.length - 2);
        // Any function but 0x10 gets no reply here. A Modbus slave would answer an unsupported
        // function code with an exception reply: the function code plus 0x80, with exception code
        // 1.
        if (frame[0] != slave || frame[frame.length - 2] != (crc & 0xFF) || frame[frame.length - 1] != crc >> 8
                || frame[1] != WRITE_REGISTERS) {
            return null;
        }
        int addr = frame[2] << 8 | frame[3];
        int quantity = frame[4] << 8 | frame[5];
        // The byte count in frame[6] is not checked against twice the quantity, nor is the
        // quantity kept within 1 to 123. A Modbus slave checks both and answers exception code 3
        // otherwise.
        for (int i = 0; i < quantity; i++) {
            registers.put(addr + i, frame[7 + 2 * i] << 8 | frame[8 + 2 * i]);
        }
        int[] reply = {slave, WRITE_REGISTERS, frame[2], frame[3], frame[4], frame[5], 0, 0};
        int replyCrc = crc16(reply, 6);
        reply[6] = replyCrc & 0xFF;
        reply[7] = replyCrc >> 8;
        StringBuilder hex = new StringBuilder();
        for (int b : reply) {
            hex.append(String.format(Locale.US, "%02X", b));
        }
        return hex.toString();
    }

    /** The Wi-Fi bridge's JSON reply to one form request: status 0 and the value read or written. */
    public synchronized String answerForm(Map<String, String> form) {
        int cmd = Integer.parseInt(form.get("cmd"));
        int addr = Integer.parseInt(form.get("addr"));
        Map<Integer, Integer> table = cmd == READ_COILS || cmd == WRITE_COIL ? coils : registers;
        if (cmd == WRITE_COIL || cmd == WRITE_REGISTER) {
            table.put(addr, Integer.parseInt(form.get("val")));
        } else if (cmd != READ_COILS && cmd != READ_HOLDING) {
            return new JSONObject(Map.of("status", 1, "val", "")).toString();
        }
        return new JSONObject(Map.of("status", 0, "val", String.valueOf(table.getOrDefault(addr, 0)))).toString();
    }

    private static int crc16(int[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i];
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
