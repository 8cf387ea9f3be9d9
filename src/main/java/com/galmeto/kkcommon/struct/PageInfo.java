package com.galmeto.kkcommon.struct;

public class PageInfo {
    public int code;
    public int page;
    public int pageSize;
    public long timestamp;
    public int total;
}
