package com.galmeto.kkcommon.pay;

import java.io.Serializable;

/** A grade of a top-up activity. */
public class ConfigItem implements Serializable {
    public int minGrade;
    public int maxGrade;
    public String gradeTip;
    public int rate;
}
