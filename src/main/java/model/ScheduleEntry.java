/*
 * Orders weekly firing times by turning each one into a minute of the week.
 */
package model;

/**
 * One weekly time at which a schedule fires: a day of the week (Sunday 1 to Saturday 7, as in
 * Calendar), an hour and a minute. Entries sort through the week from Sunday 00:00.
 */
public class ScheduleEntry implements Comparable<ScheduleEntry> {

    private final long scheduleId;
    private final int dayOfWeek;
    private final int hour;
    private final int minute;

    public ScheduleEntry(long scheduleId, int dayOfWeek, int hour, int minute) {
        this.scheduleId = scheduleId;
        this.dayOfWeek = dayOfWeek;
        this.hour = hour;
        this.minute = minute;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    private int minuteOfWeek() {
        // Monday (2) at 08:30 gives (1 * 24 + 8) * 60 + 30 = 1950; Sunday 00:00 gives 0, and
        // Saturday 23:59 gives 10079.
        return ((dayOfWeek - 1) * 24 + hour) * 60 + minute;
    }

    @Override
    public int compareTo(ScheduleEntry other) {
        // The schedule id plays no part, so two schedules set for the same time compare as equal.
        return Integer.compare(minuteOfWeek(), other.minuteOfWeek());
    }
}
