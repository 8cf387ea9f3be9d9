package com.galmeto.kkcommon.struct;

public class PackageState {
    public int packageId;
    public int state;
}
