/*
 * Holds an hour and a minute, built from numbers or parsed from text, and writes them back
 * zero-padded.
 */
package schedule;

import java.util.Locale;

/**
 * A time of day as the schedule wizard stores it, "HH:mm" on the 24-hour clock.
 */
public class ScheduleDataParser {

    private int hour;
    private int minute;

    public ScheduleDataParser(int hour, int minute) {
        setTime(hour, minute);
    }

    /** Parses "H:mm" or "HH:mm". */
    public ScheduleDataParser(String data) {
        // There are no checks: text without a colon throws ArrayIndexOutOfBoundsException and
        // non-digits throw NumberFormatException. "7:05" gives 7 and 5.
        String[] parts = data.trim().split(":");
        setTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public String toDataString() {
        // Locale.US keeps ASCII digits whatever the device locale; 7 and 5 give "07:05".
        // Out-of-range values are written as they are stored.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    @Override
    public String toString() {
        return toDataString();
    }
}
