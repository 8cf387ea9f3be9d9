package com.galmeto.kkcommon.struct;

/**
 * Plain data holder. Every field is zero or null until set.
 */
public class SimpleInfo {
    /** 数据类型*/
    public int kind;

    /** 名称*/
    public String name;

    /** url*/
    public String url;

    /** 控件宽度*/
    public int width;

    /** 控件高度*/
    public int height;
}
