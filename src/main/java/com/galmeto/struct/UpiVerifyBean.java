package com.galmeto.struct;

/**
 * The reply to a UPI order: the payee and the transaction to pay through a UPI app.
 */
public class UpiVerifyBean {
    public String TagCode;
    public Data data;

    public static class Data {
        public String vpa;
        public String vpaName;
        public String merchantCode;
        public String transactionRefId;
        public String amount;
    }
}
