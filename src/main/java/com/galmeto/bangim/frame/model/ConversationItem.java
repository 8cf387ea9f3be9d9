package com.galmeto.bangim.frame.model;

import com.tencent.imsdk.TIMConversation;

/**
 * 封装会话的相关信息
 */
public class ConversationItem extends Conversation {

    /**
     * Stays 0 until setUnreadCount is called.
     */
    private int unreadCount;
    private ConversationTag.ConversationCategory category;

    public ConversationItem(TIMConversation conversation) {
        super(conversation);
    }

    public ConversationItem(String id) {
        super(id);
    }
    /**
     * Calls Conversation's no-argument constructor implicitly, so no conversation or id is set.
     */
    public ConversationItem(ConversationTag.ConversationCategory category) {
        this.category = category;
    }

    public void setCategory(ConversationTag.ConversationCategory category) {
        this.category = category;
    }

    public ConversationTag.ConversationCategory getCategory() {
        return category;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ConversationItem conversationItem = (ConversationItem) obj;
        // Only class and category are compared, so two items with the same category are equal
        // whatever conversation they wrap.
        return category == conversationItem.category;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (category != null ? category.hashCode() : 0);
        return result;
    }
}
