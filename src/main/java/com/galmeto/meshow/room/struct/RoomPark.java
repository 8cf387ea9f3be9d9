/*
 * Holds a parked car's name, price and two image URLs, a user's name and id, a park price, a
 * duration, a price increment and a state. toString prints every field. equals and hashCode
 * compare only the two image URLs and userId, so records that differ in names, prices or state
 * still count as equal.
 */
package com.galmeto.meshow.room.struct;

public class RoomPark {
    public String carName;
    public String userName;
    public long carPrice;
    public String carIconUrl;
    public String carThumbUrl;
    public int parkPrice;
    public long parkDuration;
    public int priceIncrement;
    public int userId;
    public int state;

    @Override
    public String toString() {
        return "RoomPark{" +
                "carName='" + carName + '\'' +
                ", userName='" + userName + '\'' +
                ", carPrice=" + carPrice +
                ", carIconUrl='" + carIconUrl + '\'' +
                ", carThumbUrl='" + carThumbUrl + '\'' +
                ", parkPrice=" + parkPrice +
                ", priceIncrement=" + priceIncrement +
                ", parkDuration=" + parkDuration +
                ", userid=" + userId +
                ", state=" + state +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (RoomPark.class != o.getClass()) {
            return false;
        }

        RoomPark obj = (RoomPark) o;
        // This URL check is null-safe: two null values count as equal, but one null against a
        // value does not.
        if (this.carIconUrl == null) {
            if (obj.carIconUrl != null) {
                return false;
            }
        } else if (!this.carIconUrl.equals(obj.carIconUrl)) {
            return false;
        }

        if (this.carThumbUrl == null) {
            if (obj.carThumbUrl != null) {
                return false;
            }
        } else if (!this.carThumbUrl.equals(obj.carThumbUrl)) {
            return false;
        }

        // Example: matching URLs and userId 7 on both make the records equal even with car prices
        // of 100 and 200.
        if (this.userId != obj.userId) {
            return false;
        }
        return true;

    }

    @Override
    public int hashCode() {

        // Starts at 1 and mixes carIconUrl, carThumbUrl and userId by multiplying by 31, the same
        // three fields that equals checks.
        int result = 1;
        result = 31 * result + ((carIconUrl == null) ? 0 : carIconUrl.hashCode());
        result = 31 * result + ((carThumbUrl == null) ? 0 : carThumbUrl.hashCode());
        result = 31 * result + userId;

        return result;
    }
}
