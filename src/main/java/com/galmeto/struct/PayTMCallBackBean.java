package com.galmeto.struct;

/**
 * The server's check of a finished Paytm transaction: STATUS is TXN_SUCCESS, PENDING or a failure.
 */
public class PayTMCallBackBean {
    public String TagCode;
    public Data data;

    public static class Data {
        public String STATUS;
    }
}
