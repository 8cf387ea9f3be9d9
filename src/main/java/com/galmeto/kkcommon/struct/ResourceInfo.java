package com.galmeto.kkcommon.struct;

public class ResourceInfo {
    public String icon;
    public int id;
    public String md5;
    public String name;
    public String path;
    public int size;
    public String url;
}
