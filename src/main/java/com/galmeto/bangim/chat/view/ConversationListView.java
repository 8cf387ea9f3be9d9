package com.galmeto.bangim.chat.view;

import com.galmeto.bangim.frame.model.ConversationItem;

import java.util.List;

/**
 * Conversation list contract; isEmpty is a callback returning nothing.
 */
public interface ConversationListView {
    void isEmpty();

    void showConversations(List<ConversationItem> list);

    void onUserLoaded(long destId, String s);
}
