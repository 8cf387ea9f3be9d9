package com.galmeto.kkcommon.struct;

/**
 * A user with running totals. For a date-room auction they hold the bid: its price, the step
 * of a raise, the bid time in yearTotal and the time it is available in allTotal.
 */
public class ExtendedStats {
    public long allTotal;
    public long currentPrice;
    public long priceStep;
    public int seatNo;
    public long yearTotal;
    private long userId;
    private String nickName;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** The user's display name. */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The current value of the stats: the bid price. */
    public long getValue() {
        return currentPrice;
    }

    /** The auction ended: no time is left. */
    public void close() {
        allTotal = 0;
    }
}
