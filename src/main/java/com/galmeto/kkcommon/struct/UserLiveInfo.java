package com.galmeto.kkcommon.struct;

/** One live of a user (Gson-filled): start and end in ms, and what it earned. */
public class UserLiveInfo {
    public long startTime;
    public long endTime;
    public long money;
}
