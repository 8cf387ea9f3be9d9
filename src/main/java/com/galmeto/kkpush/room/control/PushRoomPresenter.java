/*
 * Forwards push-room commands from the PushRoomController interface to the room view of the one
 * push fragment given at construction. Every entry point first checks hasRoom and does nothing
 * when the fragment or its room view is null, so a call made before the view exists or after
 * teardown is dropped without error. startPush and switchOrientation choose a screen orientation
 * from the fragment's room type flags. The other methods pass their arguments through unchanged.
 */
package com.galmeto.kkpush.room.control;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.PushRoomController;

public class PushRoomPresenter implements PushRoomController {

    BaseKKPushFragment room;
    public PushRoomPresenter(BaseKKPushFragment room) {
        this.room = room;
    }

    @Override
    public void onViewCreated() {
        if(!hasRoom()) return;
        // The son-view callback fires only once the fragment reports its own view as created;
        // earlier calls are dropped, not queued.
        if(room.isViewCreated()) {
            room.getRoomView().onSonViewCreated();
        }
    }

    @Override
    public void onDestroy() {
        if(!hasRoom()) return;
        ObjectUtils.ifNotEmpty(room.getRoomView().getPushPresenter(), view -> view.onRoomStateChanged());
    }

    /**
     * Both checks are needed because a non-null fragment can still return a null room view.
     */
    public boolean hasRoom() {
        return null != room && null != room.getRoomView();
    }

    @Override
    public void startPush() {
        if(!hasRoom()) return;
        // Returns while a push is running, so repeated calls do not restart it.
        if(room.getRoomView().isPushing()) return;
        // The orientation is set before startPush in both branches. A value-flag type goes
        // landscape and a base- or zero-flag type goes portrait; a type matching none of the three
        // flags starts nothing.
        if(BitFlags.isValueFlag(room.getRoomType())) {
            room.getRoomView().setLandscape();
            room.getRoomView().startPush();
        } else if(BitFlags.isBaseFlag(room.getRoomType()) || BitFlags.isZeroFlag(room.getRoomType())) {
            room.getRoomView().setPortrait();
            room.getRoomView().startPush();
        }
    }

    @Override
    public void release() {
        if(!hasRoom()) return;
        room.getRoomView().goFinish();
    }

    @Override
    public void refresh() {
        if(!hasRoom()) return;
        room.getRoomView().reConnectSocket();
    }

    @Override
    public void init() {
        if(!hasRoom()) return;
        room.getRoomView().restartPushManager();
    }

    @Override
    public void setPkMode(boolean isPkMode) {
        if(!hasRoom()) return;
        room.getRoomView().onPKModeChange(isPkMode);
    }

    @Override
    public void sendMessage(String text) {
        if(!hasRoom()) return;
        // A null text is dropped, but an empty string still reaches the socket.
        if(null == text) return;
        room.getRoomView().sendSocketMessage(text);
    }

    @Override
    public void onError(int uid, String nickname) {
        if(!hasRoom()) return;
        ObjectUtils.ifNotEmpty(room.getRoomView().getPushPresenter(), view -> view.onCustomMessage(uid, nickname));
    }

    @Override
    public void setMicMode(boolean isMicMode) {
        if(!hasRoom()) return;
        room.getRoomView().onMicModeChange(isMicMode);
    }

    @Override
    public void setPkRoom(long pkRoomId, int pkRoomSource) {
        if(!hasRoom()) return;
        room.getRoomView().setPkRoom(pkRoomId, pkRoomSource);
    }

    @Override
    public void setAgoraConfig(String appId, String channelId) {
        if(!hasRoom()) return;
        room.getRoomView().setAgoraConfig(appId, channelId);
    }

    @Override
    public void enterRoom(long roomId) {
        if(!hasRoom()) return;
        room.getRoomView().toProgram(roomId);
    }

    @Override
    public void switchOrientation() {
        if(!hasRoom()) return;
        // Value-flag rooms switch to the small screen; every other room type switches to full
        // screen.
        if(BitFlags.isValueFlag(room.getRoomType())) {
            room.getRoomView().switchToSmallScreen();
        } else {
            room.getRoomView().switchToFullScreen();
        }
    }
}
