package com.galmeto.bangim.frame.model;

import android.graphics.Color;

import com.galmeto.bangim.cache.DatabaseHolder;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessageStatus;

/**
 * 会话: one IM conversation (peer or group identity) with its last message for the lists.
 */
public class Conversation {

    private static final int COLOR_CONTENT = Color.parseColor("#999999");
    private static final int COLOR_SEND_FAIL = Color.parseColor("#ff8582");

    protected TIMConversation conversation;
    private String peerId;
    private BaseMessage lastMessage;

    public Conversation() {
    }

    public Conversation(TIMConversation conversation) {
        this.conversation = conversation;
        if (conversation != null) {
            peerId = conversation.getPeer();
        }
    }

    public Conversation(String id) {
        this.peerId = id;
    }

    public String getIdentify() {
        return peerId;
    }

    public String getPeer() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public boolean isGroup() {
        if (conversation != null) {
            return conversation.getType() == TIMConversationType.Group;
        }
        return peerId != null && peerId.startsWith("group_");
    }

    /**
     * Pinned in the private chat settings (kept by ConversationDbHelper).
     */
    public boolean isTop() {
        return peerId != null && DatabaseHolder.getDatabase().isConversationTop(peerId);
    }

    public void setLastMessage(BaseMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public BaseMessage getLastMessage() {
        return lastMessage;
    }

    public CharSequence getLastMessageSummary() {
        if (lastMessage == null) {
            return "";
        }
        CharSequence summary = lastMessage.getSummary();
        return summary == null ? "" : summary;
    }

    /**
     * In seconds; 0 without a last message.
     */
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getTimestamp();
    }

    public boolean isSendFail() {
        return lastMessage != null && lastMessage.getMessage() != null
                && lastMessage.getMessage().status() == TIMMessageStatus.SendFail;
    }

    public CharSequence getContentText() {
        return getLastMessageSummary();
    }

    public int getContentColor() {
        return isSendFail() ? COLOR_SEND_FAIL : COLOR_CONTENT;
    }
}
