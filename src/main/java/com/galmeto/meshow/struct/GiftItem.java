package com.galmeto.meshow.struct;

/**
 * A gift received in a one-to-one room, as the pomelo gift message (71100014) carries it; total is
 * the send price times the count.
 */
public class GiftItem {
    public int giftId;
    public String senderNickname;
    public String giftName;
    public int giftCount;
    public String unit;
    public long time;
    public long sendPrice;
    public long total;
}
