package com.galmeto.kkcommon.struct;

public class KeyValueInfo {
    public String description;
    public String key;
    public String unit;
    /** The value as shown (a price with its currency). */
    public String value;
}
