/*
 * Room popup layer that lazily builds a rank popup on the first showBlackList call. The list and
 * clear methods are forwarded to that popup and silently do nothing until it exists. Once the
 * popup exists, a room load updates its target room id.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.rank.DateRoomRankPop;

import java.util.List;

public class PopupLayer extends RoomPopLayout {

    private RoomCallback roomHelper;
    /**
     * Stays null until showBlackList, so every other method guards against null.
     */
    private DateRoomRankPop popup;
    private KkProgressDialog config;

    public PopupLayer(View view, Context context, PanelCallback listener, KkProgressDialog provider, BaseRoomFragment fragment) {
        super(view, context, listener, fragment);
        this.context = context;
        config = provider;
        roomHelper = fragment.getPresenter();
    }

    public void clearFirstList() {
        if (popup != null)
            popup.clearFirstList();
    }

    public void clearSecondList() {
        if (popup != null)
            popup.clearSecondList();
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        // A popup built earlier keeps pointing at the latest room. If no popup exists yet, the
        // room id is picked up when it is created.
        if (popup != null && roomInfo != null)
            popup.setTargetId(roomInfo.getRoomId());
    }

    public void showFirstList(List<RoomMember> users) {
        if (popup != null)
            popup.showFirstList(users);
    }

    public void showSecondList(List<RoomMember> users) {
        if (popup != null)
            popup.showSecondList(users);
    }

    @Override
    public void dismissAll() {
        if (popup != null && popup.isShowing())
            popup.dismiss();
    }

    @Override
    public void showBlackList() {
        // Created once with the room id at that moment, then reused on later calls. Only a room
        // load changes its target afterwards.
        if (popup == null)
            popup = new DateRoomRankPop(context, anchorView, listener,
                    roomHelper, config, roomInfo.getRoomId());
        popup.showAtBottom(anchorView);

    }
}
