package com.galmeto.bangim.frame.model;

/**
 * Tag for conversation.For example, which category does it belong to.
 */
public class ConversationTag {
    public String conversationId;

    public ConversationCategory category;

    public ConversationTag(String conversationId, ConversationCategory category) {
        this.conversationId = conversationId;
        this.category = category;
    }

    /**
     * Declaration order fixes ordinal() and compareTo, so reordering changes any code that relies
     * on them.
     */
    public enum ConversationCategory {
        Topping,
        Friends,
        Stranger,
        Group
    }
}
