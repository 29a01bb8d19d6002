// Stand-in for an HM-10 style BLE module (a device; see README), the serial chip behind blinds,
// switches and log fires: service FFE0, characteristic FFE1. It answers each AT command from its
// own pins, thermometer and battery, as the module does.
package devices;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Hm10Module {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    private static final Pattern PIO = Pattern.compile("AT\\+PIO([0-9A-B])([01?])");
    private static final Pattern LEVELS = Pattern.compile("AT\\+(AFTC|BEFC)([0-9A-F]{3})");
    private static final String PIN_NAMES = "0123456789AB";

    private final String name;
    private final String address;
    /** Output levels of PIO0 to PIOB. */
    private final boolean[] pins = new boolean[PIN_NAMES.length()];
    /** Pin levels set for while connected (AFTC) and at power-on (BEFC). */
    private String afterConnect = "000";
    private String beforeConnect = "000";
    private double temperature;
    private int battery;

    public Hm10Module(String name, String address, double temperature, int battery) {
        this.name = name;
        this.address = address;
        this.temperature = temperature;
        this.battery = battery;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isPinHigh(char pin) {
        return pins[PIN_NAMES.indexOf(pin)];
    }

    /** The module's reply to one command; null when it ignores the text. */
    public synchronized String answer(String command) {
        command = command.trim();
        Matcher pio = PIO.matcher(command);
        if (pio.matches()) {
            int pin = PIN_NAMES.indexOf(pio.group(1).charAt(0));
            if (!pio.group(2).equals("?")) {
                pins[pin] = pio.group(2).equals("1");
            }
            return "OK+PIO" + pio.group(1) + ":" + (pins[pin] ? 1 : 0);
        }
        Matcher levels = LEVELS.matcher(command);
        if (levels.matches()) {
            if (levels.group(1).equals("AFTC")) {
                afterConnect = levels.group(2);
            } else {
                beforeConnect = levels.group(2);
            }
            return "OK+Set:" + levels.group(2);
        }
        switch (command) {
            case "AT":
                return "OK";
            case "AT+TEMP?":
                return String.format(Locale.US, "OK+Get:%06.2f", temperature);
            case "AT+BATT?":
                return String.format(Locale.US, "OK+Get:%03d", battery);
            case "AT+NAME?":
                return "OK+NAME:" + name;
            case "AT+AFTC?":
                return "OK+Get:" + afterConnect;
            case "AT+BEFC?":
                return "OK+Get:" + beforeConnect;
            default:
                return null;
        }
    }
}
