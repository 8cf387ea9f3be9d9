/*
 * Holds the summary of one conversation: its identifier, last message and time, unread count, send
 * failure flag and pinned flag. Equality compares all six fields, and the hash is built from the
 * same fields.
 */
package com.galmeto.meshow.im.bean;

import androidx.annotation.Keep;

import java.util.Objects;

/**
 * @description 会话列表信息实体类
 */
@Keep
public class IMConversationBean {

    public String identify;
    public boolean sendFail;
    public String lastMessage;
    public long lastMessageTime;
    public long unReadNum;
    public boolean isTop;

    public boolean isTop() {
        return isTop;
    }

    public IMConversationBean(String identify, boolean sendFail, String lastMessage, long lastMessageTime, long unReadNum, boolean isTop) {
        this.identify = identify;
        this.sendFail = sendFail;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
        this.unReadNum = unReadNum;
        this.isTop = isTop;
    }

    /**
     * Leaves the strings null, the numbers 0 and the flags false.
     */
    public IMConversationBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IMConversationBean that = (IMConversationBean) o;

        if (sendFail != that.sendFail) return false;
        if (lastMessageTime != that.lastMessageTime) return false;
        if (unReadNum != that.unReadNum) return false;
        if (isTop != that.isTop) return false;
        if (!Objects.equals(identify, that.identify)) return false;
        return Objects.equals(lastMessage, that.lastMessage);
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, and a null string adds 0.
        int result = identify != null ? identify.hashCode() : 0;
        result = 31 * result + (sendFail ? 1 : 0);
        result = 31 * result + (lastMessage != null ? lastMessage.hashCode() : 0);
        // Folds the 64-bit time into an int by XOR-ing its upper and lower halves; for example
        // 0x100000002 gives 1 ^ 2 = 3.
        result = 31 * result + (int) (lastMessageTime ^ (lastMessageTime >>> 32));
        result = 31 * result + (int) (unReadNum ^ (unReadNum >>> 32));
        result = 31 * result + (isTop ? 1 : 0);
        return result;
    }
}
