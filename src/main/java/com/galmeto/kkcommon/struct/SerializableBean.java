package com.galmeto.kkcommon.struct;

public class SerializableBean {
    public long stageId;
    public long duration;
    public int getNum;
}
