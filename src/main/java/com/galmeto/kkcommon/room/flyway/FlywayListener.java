package com.galmeto.kkcommon.room.flyway;

import com.galmeto.kkcommon.struct.UserInfo;

/**
 * Receives flyway message events from ListenerDispatcher.
 */
public interface FlywayListener {
    void onMessage(String sender, long userId, boolean isVip, UserInfo senderUserInfo);

    class ListenerDispatcher{
        FlywayListener listener;

        public ListenerDispatcher(FlywayListener l){
            this.listener = l;
        }

        /**
         * sender must be non-null. Its nickname is passed as the first argument; a null listener
         * drops the event.
         */
        public void dispatch(UserInfo sender){
            if(listener != null) listener.onMessage(sender.getNickName(), sender.getUserId(),sender.isVip(), sender);
        }
    }
}
