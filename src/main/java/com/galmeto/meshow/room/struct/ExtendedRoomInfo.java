/*
 * Extends RoomInfo3 with a sequence number, start, end and duration times in milliseconds, a live
 * video quality and a list of medals.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.RoomInfo3;

public class ExtendedRoomInfo extends RoomInfo3 {
    public int sequence;
    public long startTimeMs;
    public long endTimeMs;
    /**
     * durationMs is set on its own, and nothing here derives it from startTimeMs and endTimeMs.
     */
    public long durationMs;

    /** The actor's live video quality and the medals the actor owns but does not wear. */
    private int liveVideoQuality;
    private java.util.ArrayList<com.galmeto.kkcommon.struct.UserMedal> noWearMedals;

    public int getLiveVideoQuality() {
        return liveVideoQuality;
    }

    public void setLiveVideoQuality(int liveVideoQuality) {
        this.liveVideoQuality = liveVideoQuality;
    }

    public java.util.ArrayList<com.galmeto.kkcommon.struct.UserMedal> getNoWearMedals() {
        return noWearMedals;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setNoWearMedals(java.util.ArrayList<com.galmeto.kkcommon.struct.UserMedal> noWearMedals) {
        this.noWearMedals = noWearMedals;
    }
}
