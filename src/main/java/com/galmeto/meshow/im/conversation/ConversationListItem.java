package com.galmeto.meshow.im.conversation;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.bangim.frame.model.ConversationItem;

/**
 * One row of the room's message list: an IM conversation, its category rank (0 topped, 1 friend,
 * 2 stranger, 4 group) and its row type (2 friend, 3 stranger or stranger folder, 4 group).
 */
public class ConversationListItem implements MultiItemEntity {
    public final ConversationItem conversation;
    public final int category;
    private final int itemType;

    public ConversationListItem(ConversationItem conversation, int category, int itemType) {
        this.conversation = conversation;
        this.category = category;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
