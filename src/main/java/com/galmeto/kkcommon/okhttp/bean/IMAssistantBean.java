/*
 * Carries a page of notice messages: a total, the last read time, the message list, a pathPrefix
 * string and a start time. TYPE_ACTOR and TYPE_USER name the values 11 and 12.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * IM通知、系统消息、小秘书bean类
 */
@Keep
public class IMAssistantBean extends BaseResponse {
    public static final int TYPE_ACTOR = 11;
    public static final int TYPE_USER = 12;
    public int total;
    public long lastReadTime;
    public List<MessageListBean> messageList;
    public String pathPrefix;
    //圈子回复，消息体中需要包含起始时间，topicId，replyId，currentIndex，count
    public long startTime;

    /**
     * MessageListBean is a static nested class, so it can be created without an IMAssistantBean
     * instance.
     */
    @Keep
    public static class MessageListBean {
        public int id;
        public int processLogicType;
        public String nickname;
        public String title;
        public String describe;
        public String url;
        public int isnew;
        public long msgtime;
        public int mode;
        public String route;
    }
}
