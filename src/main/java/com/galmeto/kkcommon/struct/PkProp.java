package com.galmeto.kkcommon.struct;

public class PkProp {
    public int buffValue;
    public int count;
    public String desc;
    public long duration;
    public String iconUrl;
    public int id;
    public String name;
    public int type;
}
