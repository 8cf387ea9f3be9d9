package com.galmeto.kkcommon.pay;

/** A top-up coupon of the user; status 0 is unused. */
public class CouponEntry {
    public int status;
}
