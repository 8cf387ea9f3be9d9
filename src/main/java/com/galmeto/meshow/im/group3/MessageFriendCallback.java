/*
 * Passes a click on the friends entry of MessageListHelper to its listener's onFriendsClick,
 * reading the listener from the helper rather than from the accepted argument.
 */
package com.galmeto.meshow.im.group3;

import com.galmeto.kkcommon.callback.ValueCallback;

class MessageFriendCallback implements ValueCallback<MessageListHelper.MessageListener> {

    final MessageListHelper helper;

    MessageFriendCallback(MessageListHelper helper) {
        this.helper = helper;
    }

    @Override
    public void accept(MessageListHelper.MessageListener messageListener) {
        helper.listener.onFriendsClick();
    }
}
