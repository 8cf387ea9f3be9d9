/*
 * Wraps a room id as a value object whose equality and hash come only from that id.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class RoomIdBean {

    public long roomId;

    public RoomIdBean(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Because getClass is compared, a subclass never equals a RoomIdBean, even with the same
        // id.
        if (obj == null || getClass() != obj.getClass())
            return false;

        RoomIdBean that = (RoomIdBean) obj;

        return roomId == that.roomId;
    }

    @Override
    public int hashCode() {
        // Uses the same folding as Long.hashCode, so roomId 7 hashes to 7.
        return (int) (roomId ^ (roomId >>> 32));
    }
}
