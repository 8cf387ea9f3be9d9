package com.galmeto.kkcommon.pay;

/** A top-up coupon of the user: its order, its package, and status 0 while unused. */
public class CouponEntry {
    public String orderId;
    public int packageId;
    public int status;
}
