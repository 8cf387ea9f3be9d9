package com.galmeto.kkcommon.struct;

public class QueryIfSignedTalentBean {
    public long kbiCount;
    public long minKbiCount;
    public int state;
}
