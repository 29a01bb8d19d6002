/*
 * Pairs a command's text with the time to wait for its reply; BleTaskQueue writes the text and
 * then waits that long.
 */
package ble;

/**
 * One text command for an HM-10 style module and how long to wait, in milliseconds, for its reply
 * before the next command goes out.
 */
public class BleCommand {

    private final String text;
    private final long delayMs;

    public BleCommand(String text, long delayMs) {
        this.text = text;
        this.delayMs = delayMs;
    }

    /**
     * Takes the text from an enum constant; for example, RELEASE gives "AT+PIOB0".
     */
    public BleCommand(BleCommands.Command command, long delayMs) {
        this(command.getText(), delayMs);
    }

    public String getText() {
        return text;
    }

    public long getDelayMs() {
        return delayMs;
    }
}
