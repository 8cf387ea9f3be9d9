/*
 * Pairs a Conversation with its MessageRecord user info for one message list row; @Keep stops
 * shrinking tools from removing or renaming it.
 */
package com.galmeto.bangim.frame.model;

import androidx.annotation.Keep;

import com.galmeto.bangim.cache.MessageRecord;

@Keep
public class MessageListBean {
    public Conversation conversation;
    public MessageRecord userInfo;

    public MessageListBean(Conversation conversation, MessageRecord userInfo) {
        this.conversation = conversation;
        this.userInfo = userInfo;
    }
}
