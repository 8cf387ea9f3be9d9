// Stand-in for Tencent IM (local in-process messaging): a message of elements; sender, time, id and
// state are set when a conversation sends it.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    final List<TIMElem> elements = new ArrayList<>();
    TIMConversation conversation;
    String sender = "";
    long timestamp = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long uniqueId = SEQ.incrementAndGet();
    String msgId = "";
    boolean read;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Own messages count as read; a received one once its conversation was read up to it. */
    public boolean isRead() {
        return read || isSelf();
    }

    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public boolean remove() {
        if (conversation == null) {
            return false;
        }
        boolean removed = conversation.removeMessage(this);
        if (removed) {
            status = TIMMessageStatus.HasDeleted;
        }
        return removed;
    }

    /** The receiver's copy of a sent message, filed under the receiver's conversation. */
    TIMMessage copyFor(TIMConversation target) {
        TIMMessage m = new TIMMessage();
        m.elements.addAll(elements);
        m.conversation = target;
        m.sender = sender;
        m.timestamp = timestamp;
        m.status = status;
        m.uniqueId = uniqueId;
        m.msgId = msgId;
        return m;
    }
}
