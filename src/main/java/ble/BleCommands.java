/*
 * Each enum constant holds the literal text written to the module. The parse methods turn the part
 * of a reply after its first colon into a number.
 */
package ble;

/**
 * The AT commands the app sends to HM-10 style modules, and the parsers of their "OK+Get:value"
 * replies. "AT+PIOxy" sets pin x to y and is answered "OK+PIOx:y"; "AT+PIOx?" reads pin x.
 */
public final class BleCommands {

    private BleCommands() {
    }

    public enum Command {
        /** Reads the toggle's output pin; the reply tells whether it is on. */
        PRESS("AT+PIOB?"),
        /**
         * HOLD and RELEASE drive pin B high and low; PIOB_ON and PIOB_OFF send the same two texts.
         */
        HOLD("AT+PIOB1"),
        RELEASE("AT+PIOB0"),
        /**
         * Following the AT+PIOxy form, PIN_A and PIN_B set pin A to 1 and 0, and PIN_C and PIN_D
         * set pin 9 to 1 and 0.
         */
        PIN_A("AT+PIOA1"),
        PIN_B("AT+PIOA0"),
        PIN_C("AT+PIO91"),
        PIN_D("AT+PIO90"),
        /** Pin levels while connected; answered "OK+Set:3FF". */
        SET_PIO_MODE("AT+AFTC3FF"),
        /** Pin levels at power-on; answered "OK+Set:3FF". */
        SET_PIO_STATE("AT+BEFC3FF"),
        PIOB_OFF("AT+PIOB0"),
        PIOB_ON("AT+PIOB1");

        private final String text;

        Command(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /** The log fire's remote: a pulse on its ignition pin, then the pin released. */
    public static final class Commands {

        public static String pulseCommand = "AT+PIO21";
        public static String pauseCommand = "AT+PIO20";

        private Commands() {
        }
    }

    /** "OK+Get:085" gives 85. */
    public static int parseBattery(String reply) {
        // Throws NumberFormatException when the text after the colon is not an integer.
        return Integer.parseInt(value(reply));
    }

    /** "OK+Get:023.50" gives 23.5. */
    public static float parseTemperature(String reply) {
        return Float.parseFloat(value(reply));
    }

    private static String value(String reply) {
        // indexOf(':') + 1 is where the value starts: in "OK+Get:085" the colon is at index 6, so
        // the substring from 7 is "085". With no colon, indexOf gives -1 and the whole trimmed
        // reply is parsed.
        return reply.substring(reply.indexOf(':') + 1).trim();
    }
}
