package com.galmeto.struct;

/**
 * The state of a UPI order: result 0 paid, 1 pending, 2 failed.
 */
public class UpiOrderStatusBean {
    public String TagCode;
    public Data data;

    public static class Data {
        public int result;
    }
}
