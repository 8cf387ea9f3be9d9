/*
 * List entry that holds a conversation item and a row type, 0 for normal and 1 for stranger.
 */
package com.galmeto.bangim.frame.model;

import androidx.annotation.Keep;

@Keep
public class MessageListAllBean {
    public static final int TYPE_STRANGER = 1;
    public static final int TYPE_NORMAL = 0;
    public ConversationItem conversation;
    public int type;

    /**
     * Builds an entry with no conversation, which is enough to match others by type.
     */
    public MessageListAllBean(int type) {
        this.type = type;
    }

    public MessageListAllBean(ConversationItem conversation, int type) {
        this.conversation = conversation;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MessageListAllBean listAllBean = (MessageListAllBean) obj;
        return type == listAllBean.type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
