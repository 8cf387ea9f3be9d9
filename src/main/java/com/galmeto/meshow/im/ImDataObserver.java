package com.galmeto.meshow.im;

import com.galmeto.kkcommon.struct.RoomInfo3;

/**
 * Watches the IM data of a room's message list: told when the pinned conversation (the room's
 * user) changes.
 */
public interface ImDataObserver {

    void onConversationChanged(RoomInfo3 user);

    /**
     * The list's owner, handed to MessageListPresenter.
     */
    interface ImObserverCallback {
    }
}
