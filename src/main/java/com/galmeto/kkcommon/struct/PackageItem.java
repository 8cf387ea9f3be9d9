package com.galmeto.kkcommon.struct;

public class PackageItem {
    public int count;
    public int id;
    public int type;
}
