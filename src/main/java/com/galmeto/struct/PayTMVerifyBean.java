package com.galmeto.struct;

/**
 * The signed Paytm order parameters that the payment gateway is opened with.
 */
public class PayTMVerifyBean {
    public String TagCode;
    public Data data;

    public static class Data {
        public String CALLBACK_URL;
        public String MID;
        public String ORDER_ID;
        public String CUST_ID;
        public String TXN_AMOUNT;
        public String CHANNEL_ID;
        public String INDUSTRY_TYPE_ID;
        public String WEBSITE;
        public String CHECKSUMHASH;
        public String AUTH_MODE;
        public String PAYMENT_MODE_ONLY;
        public String PAYMENT_TYPE_ID;
    }
}
