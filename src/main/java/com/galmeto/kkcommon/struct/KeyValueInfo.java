package com.galmeto.kkcommon.struct;

public class KeyValueInfo {
    public String description;
    public String key;
    public String unit;
    public int value;
}
