/*
 * A piece of share text with a version and a sort number.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

/**
 * 分享内容
 */
@Keep
public class ShareContentInfo {

    public long version;
    public int sort;
    //文本内容
    public String content;
}
