/*
 * Wraps an IMConversationBean as a list row with a view type and an integer key. Rows sort with
 * pinned ones first and then the newest first, and two rows are equal when their keys match.
 */
package com.galmeto.meshow.im.bean;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ConversationItem implements MultiItemEntity, Comparable<ConversationItem> {
    // Pinned conversations first, then the most recent message first
    @Override
    public int compareTo(@NonNull ConversationItem o) {
        boolean isTop = this.getConversation().isTop();
        // If the other row has no conversation, it counts as unpinned with a last message time of
        // 0.
        boolean isOtherTop = o.getConversation() != null && o.getConversation().isTop();
        // Example: other time 200 and this time 100 give durTime 100 > 0, so 1 is returned and
        // this older row sorts after the other.
        long durTime = (o.getConversation() == null ? 0 : o.getConversation().lastMessageTime) - this.getConversation().lastMessageTime;
        if (isTop && !isOtherTop) {
            return -1;
        } else if (!isTop && isOtherTop) {
            return 1;
        } else if (durTime > 0) {
            return 1;
        } else if (durTime < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    public ConversationItem(int key) {
        this.key = key;
    }

    public IMConversationBean getConversation() {
        return conversation;
    }

    public int getKey() {
        return key;
    }

    public IMConversationBean conversation;

    public ConversationItem(int itemType, int key, IMConversationBean conversation) {
        this.itemType = itemType;
        this.key = key;
        this.conversation = conversation;
    }

    private int key;

    @Override
    public boolean equals(Object o) {
        // Only key is compared, so rows with the same key but different conversations or item
        // types are equal and hash alike.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConversationItem that = (ConversationItem) o;
        return key == that.key;
    }

    private int itemType;

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public int hashCode() {
        return key;
    }
}
