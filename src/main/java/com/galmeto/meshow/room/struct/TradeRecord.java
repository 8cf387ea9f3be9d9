/*
 * Trade entry with a long amount and time, int status and type, and string name and id.
 */
package com.galmeto.meshow.room.struct;

public class TradeRecord {
    public long orderAmount;
    public int orderStatus;
    public String orderName;
    public String orderId;
    public long orderTime;
    public int orderType;
}
