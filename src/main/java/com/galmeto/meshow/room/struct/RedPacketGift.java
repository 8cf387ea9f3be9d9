package com.galmeto.meshow.room.struct;

/**
 * One gift that a red packet can carry (an entry of the giftList of socket tag 10010273).
 */
public class RedPacketGift {
    public int giftId;
    public String giftName;
    public long price;
}
