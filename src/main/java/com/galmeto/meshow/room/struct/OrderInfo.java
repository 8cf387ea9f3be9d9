/*
 * Serializable order record with ids, type, name, number, status, a long amount, note, portrait,
 * and creation and payment times as longs.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    public long orderId;
    public long userId;
    public int orderType;
    public String orderName;
    public String orderNo;
    public String orderStatus;
    public long orderAmount;
    public String orderNote;
    public String orderPortrait;
    public long createTime;
    public long payTime;
}
