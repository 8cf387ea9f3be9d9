/*
 * Holds the replies to a post, each with an int reply role, content and creation time; ReplyList
 * is an inner class tied to an enclosing instance.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 圈子帖子回复列表
 */
@Keep
public class ReplyListBean extends BaseResponse {

    /**
     * 回复列表
     */
    public List<ReplyList> replyList;

    @Keep
    public class ReplyList {
        public int replyRole;
        public String content;
        public long createTime;
    }
}
