/*
 * Holds three share-text templates, each paired with the list of fields that fills it.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ShareRoomContent {

    //私聊文案参数，自己是主播
    public List<String> selfContentFields;
    public String selfContent;
    //私聊文案参数，自己不是主播，分享主播是主播
    public List<String> otherContentFields;
    public String otherContent;
    //其他情况文案参数
    public List<String> contentFields;
    public String content;
}
