package com.galmeto.kkcommon.room.chat;

import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;

/**
 * A chat row the user can tap, by kind: links, horns (which lead to another room), users, and the
 * guide rows that invite the viewer to follow, share or chat. The room fragment's ClickListener
 * decides what a tap does for each kind.
 */
public interface ChatMessage {

    /**
     * Taps on chat rows, users and user ids. It also receives the chat list's display events
     * (ChatEventListener), which a click listener does not need.
     */
    interface ClickListener extends ChatItemBinder.ChatEventListener {
        default void onItemClick(ChatMessage item) {
            onMessageClick(item);
        }

        default void onMessageClick(ChatMessage message) {
        }

        default void onUserClick(UserInfo user) {
        }

        default void onUserClick(UserProfile user) {
            onUserClick((UserInfo) user);
        }

        default void onUserLongClick(UserInfo user) {
        }

        default void onUserIdClick(long userId) {
        }

        @Override
        default void onItemTap(ChatItemBinder item) {
        }

        /** The chat rows' long press on a user's line. */
        @Override
        default void onUserLongPress(UserInfo user) {
            onUserLongClick(user);
        }

        /** The chat rows' tap on a user's line. */
        @Override
        default void onUserTap(UserInfo user) {
            onUserClick(user);
        }

        /** The chat rows' tap on a user's name, with that user's id. */
        @Override
        default void onUserIdTap(long userId) {
            onUserIdClick(userId);
        }
    }

    /** Who sent a horn: their room is where a tap on the horn leads. */
    class HornInfo {
        public UserInfo user;
        public String content;

        public HornInfo(UserInfo user, String content) {
            this.user = user;
            this.content = content;
        }
    }

    /** A row carrying a link (url and link type). */
    interface Link extends ChatMessage {
        String getUrl();

        int getType();
    }

    interface LinkMessage extends Link {
    }

    /** A horn row. */
    interface Horn extends ChatMessage {
        HornInfo getHornInfo();
    }

    interface HornItemMessage extends Horn {
    }

    /** A row about a user (the tap opens their card or room). */
    interface User extends ChatMessage {
        UserInfo getUser();
    }

    interface UserMessage extends ChatMessage {
        UserProfile getUser();
    }

    /** Guide rows: follow the host, share the room, say something. */
    interface FollowGuideMessage extends ChatMessage {
    }

    interface ShareGuideMessage extends ChatMessage {
    }

    interface ChatGuideMessage extends ChatMessage {
    }
}
