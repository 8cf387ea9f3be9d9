package com.galmeto.kkcommon.room.control;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.room.RoomFragmentManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;

/**
 * 包装房间 fragment，房间销毁之后对它的业务操作不再生效
 */
public class RoomControlProxy implements RoomController {
    /**
     * The wrapped fragment. Every call checks hasActivity() first, so operations become no-ops
     * once the room view is gone.
     */
    BaseRoomFragment room;

    /**
     * Most methods cast the room view to BaseKKRoom, so the wrapped fragment must supply a view of
     * that type or those calls throw ClassCastException.
     */
    public RoomControlProxy(BaseRoomFragment room) {
        this.room = room;
    }

    @Override
    public void onRoomBackground() {
        if (!hasActivity())
            return;
        // Going to the background before the room is initialised does nothing.
        if (room.isRoomInited())
            room.getRoomView().onEnterBackground();
    }

    @Override
    public void stopVideo() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).getVideoController().stopVideo();

    }

    @Override
    public void autoStartVideo() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).getVideoController().autoStartChat();
    }

    @Override
    public void refreshRoom() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).refresh();
    }

    @Override
    public void switchOrientation() {
        if (!hasActivity())
            return;
        if (TypeCodeMapper.isHorizontal(room.getFragmentType())) {
            // The view is switched first, and only then is the switched callback run.
            room.getRoomView().switchToVertical();
            room.getRoomView().onVerticalSwitched();
        } else {
            // 屏幕方向切换，需要横屏 fragment 存在
            if (RoomFragmentManager.getInstance().findFragment(2) == null) {
                // Only debug mode shows a toast. Otherwise the switch to landscape is silently
                // skipped.
                if (StatisticsSwitch.isDebug) AppUtils.showToast(KKCommonApplication.getInstance(), "no hori fragment");
                return;
            }
            room.getRoomView().switchToHorizontal();
            room.getRoomView().onHorizontalSwitched();
            // Statistics are recorded only for switches to landscape.
            StatisticsReporter.insertNormalPage(room.getRoomView(), "300", "221");
        }
    }

    @Override
    public void finishRoom() {
        if (!hasActivity())
            return;
        room.getRoomView().goFinish();
    }

    @Override
    public void onRoomResumed() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).resumeRoom();
    }

    @Override
    public void onRoomDestroyed() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).destroyRoom();
    }

    @Override
    public String getRoomId() {
        // Returns null, not an id, when there is no room view.
        if (!hasActivity())
            return null;
        return ((BaseKKRoom) room.getRoomView()).getRoomId();
    }

    @Override
    public void onRoomCreate() {
        if (!hasActivity())
            return;
        room.getRoomView().onCreateRoom();
    }

    @Override
    public void onRoomHide() {
        if (!hasActivity())
            return;
        // Hiding also requires an initialised room, so a hide that arrives before init is dropped.
        if (room != null && room.isRoomInited() && room.getRoomView() != null)
            room.getRoomView().onHideRoom();
    }

    @Override
    public boolean isRoomLive() {
        if (!hasActivity())
            return false;
        return ((BaseKKRoom) room.getRoomView()).isLive();
    }

    @Override
    public boolean isRoomFinishing() {
        // With no room view this reports "finishing", so callers stop work on a room that no
        // longer exists.
        if (room == null || !hasActivity())
            return true;
        return room.getRoomView().isFinishing();
    }

    /**
     * True only while a fragment is held and it still returns a room view. Callers treat false as
     * a torn-down room and do nothing.
     */
    public boolean hasActivity() {
        return room != null && room.getRoomView() != null;
    }

    @Override
    public void onRoomDetach() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).detachRoom();
    }

    @Override
    public void stopChat() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).getVideoController().stopChat();
    }

    @Override
    public void setRoomFullScreen(boolean full) {
        if (!hasActivity())
            return;
        if (full)
            ((BaseKKRoom) room.getRoomView()).enterFullScreen();
        else
            ((BaseKKRoom) room.getRoomView()).exitFullScreen();
    }

    @Override
    public void sendChatText(String text) {
        // Null text is dropped without sending anything.
        if (text != null && hasActivity()) {
            room.getRoomView().sendChatText(text);
        }
    }

    @Override
    public void sendNotice(int hour, String hostNick) {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).getVideoController().sendNotice(hour, hostNick);
    }

    @Override
    public void setRoomVisible(boolean isVisible) {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).setVisibleState(isVisible);
    }
}
