package com.galmeto.kkcommon.struct;

public class BaseNode {
    public long count;
    public long nodeId;
    public int sortIndex;
    public String subtitle;
    public long timestamp;
    public String title;
    public String url;
    public int nodeType;
}
