/*
 * Callbacks for a conversation list screen: the empty state, the loaded items, and a string loaded
 * for a user ID.
 */
package com.galmeto.bangim.chat.view;

import com.galmeto.bangim.frame.model.ConversationItem;

import java.util.List;

/**
 * Conversation list contract.
 */
public interface ConversationListView {
    void onEmpty();

    void showConversations(List<ConversationItem> list);

    void onUserLoaded(long destId, String s);
}
