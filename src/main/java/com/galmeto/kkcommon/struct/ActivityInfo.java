package com.galmeto.kkcommon.struct;

public class ActivityInfo {
    public int count;
    public String cover;
    public String description;
    public long id;
    public int index;
    public int level;
    public long startTime;
    public int status;
    public String title;
    public int type;
}
