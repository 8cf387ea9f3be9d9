package com.galmeto.kkcommon.pay;

import java.io.Serializable;

/** A payment method of the top-up screens, as the payment config lists it. */
public class ConfigEntry implements Serializable {
    /** -1 marks the free-coins entry, which is not a payment. */
    public int id;
    public int paymentMode;
    public String paymentName;
    /** Coins per unit of money. */
    public int paymentRate;
    /** Extra coins per unit; 0 when none. */
    public int showRateAdjust;
    public int upLimit;
    public int iconResId;
    public String iconUrl;
    public String tip;
    /** A prepaid card's type, code and value (card payments). */
    public String cardType;
    public String cardCode;
    public String cardValue;
}
