package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.RoomInfo3;

/**
 * Adds a sequence and three time values to RoomInfo3. Nothing here derives durationMs from the
 * start and end values.
 */
public class ExtendedRoomInfo extends RoomInfo3 {
    public int sequence;
    public long startTimeMs;
    public long endTimeMs;
    public long durationMs;
}
