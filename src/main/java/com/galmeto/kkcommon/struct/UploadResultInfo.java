package com.galmeto.kkcommon.struct;

public class UploadResultInfo {
    public String url;
}
