/*
 * Answers the socket dispatcher's listener lookup with PushRoomManager's shared table, which holds
 * one DelegatingListener for each added push fragment type.
 */
package com.galmeto.kkpush.callback;

import android.util.SparseArray;

import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.socket.SocketEventDispatcher;
import com.galmeto.kkpush.room.PushRoomManager;

/**
 * 信令监听
 */
public class PushListenerSet extends SocketEventDispatcher {

	@Override
	public SparseArray<MessageListener> getListeners() {
		return PushRoomManager.getInstance().getListeners();
	}

}
