package com.galmeto.kkcommon.pay;

import java.io.Serializable;

/** A medal tier of a top-up activity. */
public class ConfigGroup implements Serializable {
    public int minAmount;
    public int maxAmount;
    public String medalTitle;
    public int medalLevel;
    public String medalIcon;
}
