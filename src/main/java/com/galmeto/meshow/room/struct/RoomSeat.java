/*
 * Holds one room seat's state, occupant details, value and lock flag; equality and hashing rest on
 * seatId alone.
 */
package com.galmeto.meshow.room.struct;

public class RoomSeat {
    public int seatId;
    public int seatState;
    public int gender;
    public String name;
    public String seatAvatar;
    public long seatValue;
    public boolean seatLocked;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (RoomSeat.class != obj.getClass())
            return false;

        RoomSeat other = (RoomSeat) obj;
        if (seatId != other.seatId)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Uses seatId only, matching equals; for example, seatId 5 gives 31 + 5 = 36.
        int result = prime + seatId;
        return result;
    }

    @Override
    public String toString() {
        // Prints name, gender and avatar only.
        return "RoomSeat[name:" + this.name + ",gender:" + gender + ",seatAvatar=" + seatAvatar + "]";
    }
}
