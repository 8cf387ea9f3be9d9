package com.galmeto.kkpush.room.control;

import android.content.Intent;

import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.PushRoomManager;
import com.galmeto.kkpush.room.PushRoomView;

/**
 * Fans each room event out to every room known to PushRoomManager, skipping rooms whose isActive()
 * is false at the moment of the visit.
 */
public abstract class RoomEventBroadcaster implements PushRoomView {

    @Override
    public void onRoomInfoInited() {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                // Only this event catches exceptions per room, so one failing room cannot keep the
                // rest from being initialised. For the other events an exception thrown by a room
                // is not caught here.
                try {
                    if (room.isActive())
                    room.onRoomInfoInited();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onRoomStateChanged() {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isActive())) room.onRoomStateChanged();
            }
        });
    }

    @Override
    public void onNewIntent(final Intent data, final boolean isRefresh) {

        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isActive())) room.onNewIntent(data, isRefresh);
            }
        });

    }

    @Override
    public void onTargetChanged(final long targetId) {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isActive())) room.onTargetChanged(targetId);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isActive()))
                    room.onActivityResult(requestCode, resultCode, data);
            }
        });
    }


    @Override
    public void onRoomExit() {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isActive())) room.onRoomExit();
            }
        });
    }

}
