/*
 * Pending task that calls callStartPush on its room only if the room's socket is connected when it
 * executes; otherwise it does nothing.
 */
package com.galmeto.kkpush.room;

import com.galmeto.kkcommon.util.DebugLog;

class StartPushCallback implements BaseKKPushRoom.PendingTask {
	final BaseKKPushRoom room;
	
	StartPushCallback(BaseKKPushRoom room) {
		this.room = room;
	}

	@Override
	public void execute() {
		if (room.isSocketConnected()) {
			DebugLog.i(BaseKKPushRoom.getTag(),
					"BaseKKPushRoom *** changePushMode 3 *** runAfterGetPushUrl callStartPush ");
			room.callStartPush();
		}
	}
}
