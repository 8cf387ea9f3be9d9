package com.galmeto.kkcommon.struct;

public class PkRegion {
    public int topRatio;
    public int widthRatio;
}
