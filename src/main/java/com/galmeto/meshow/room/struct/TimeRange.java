/*
 * Mutable range with long start and end times and an enabled flag, each behind a getter and
 * setter. A new instance starts at 0, 0 and disabled.
 */
package com.galmeto.meshow.room.struct;

public class TimeRange {
    private long startTime;
    private long endTime;
    private boolean enabled;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
