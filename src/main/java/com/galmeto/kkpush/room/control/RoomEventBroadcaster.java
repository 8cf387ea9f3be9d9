/*
 * Fans each room lifecycle and socket event out to every push fragment held by the PushRoomManager
 * singleton. Each method builds a visitor that forEachRoom calls once per room. The visitor
 * forwards the same event with unchanged arguments, but only to rooms whose view is created, so
 * fragments not yet set up or already torn down are skipped. The visitor's index argument is never
 * used.
 */
package com.galmeto.kkpush.room.control;

import android.content.Intent;

import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.PushRoomManager;
import com.galmeto.kkpush.room.PushRoomView;

public abstract class RoomEventBroadcaster implements PushRoomView {

    @Override
    public void onRoomInfoInited() {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                // onRoomInfoInited alone catches and discards any Exception per room, so one
                // failing room does not stop the others from being told; in the other methods an
                // exception from a room propagates out of visit.
                try {
                    if (room.isViewCreated())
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
                if ((room.isViewCreated())) room.onRoomStateChanged();
            }
        });
    }

    /**
     * The parameters are final because the anonymous visitor captures them, and every created room
     * receives the same Intent instance.
     */
    @Override
    public void onNewIntent(final Intent data, final boolean isRefresh) {

        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isViewCreated())) room.onNewIntent(data, isRefresh);
            }
        });

    }

    @Override
    public void onTargetChanged(final long targetId) {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isViewCreated())) room.onTargetChanged(targetId);
            }
        });
    }

    /**
     * All three values go to each created room, so several fragments may each react to one
     * activity result.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isViewCreated()))
                    room.onActivityResult(requestCode, resultCode, data);
            }
        });
    }


    /**
     * Rooms without a created view get no exit callback at all.
     */
    @Override
    public void onRoomExit() {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isViewCreated())) room.onRoomExit();
            }
        });
    }

    @Override
    public void onConnectSocket() {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isViewCreated())) room.onConnectSocket();
            }
        });
    }

    @Override
    public void onGetSocketUrlStart() {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isViewCreated())) room.onGetSocketUrlStart();
            }
        });
    }

    /**
     * The failure code is passed as is to every created room.
     */
    @Override
    public void onGetSocketUrlFailed(final long code) {
        PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
            @Override
            public void visit(int i, BaseKKPushFragment room) {
                if ((room.isViewCreated())) room.onGetSocketUrlFailed(code);
            }
        });
    }

}
