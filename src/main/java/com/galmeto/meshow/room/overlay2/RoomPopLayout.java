/*
 * Manages the room's ranking-related popups, creating each on first use and reusing it until
 * dismissAll drops it. Room switches, destroy and clearRoomId all call dismissAll. A room load
 * with a new user id only closes the rank popup and records the new room. Incoming list and notify
 * data go to the room node popup when one exists, otherwise to the rank popup. The data is dropped
 * when neither exists.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.message.ArtistListParser;
import com.galmeto.meshow.room.message.DateConsumeParser;
import com.galmeto.meshow.room.message.FansListParser;
import com.galmeto.meshow.room.rank.RankPopupWindow;
import com.galmeto.meshow.room.rank.RoomNodePopup;
import com.galmeto.meshow.room.rank.StarRankPopup2;
import com.galmeto.meshow.room.rank.fans.RankPopup;
import com.galmeto.meshow.room.struct.EmptySerializable;

public class RoomPopLayout extends BasePanel implements RoomCallbacks.LifecycleListener, RoomCallbacks.RoomListener,
        RoomCallbacks.RefreshListener {
    protected Context context;
    private long roomId;
    protected RoomInfo3 roomInfo;
    protected View anchorView;
    protected PanelCallback listener;

    private StarRankPopup2 starRankPopup;

    private RoomNodePopup roomNodePopup;

    private RankPopupWindow rankPopup;
    private RankPopup fansPopup;
    private EmptySerializable emptyData;
    private BaseRoomFragment fragment;

    public RoomPopLayout(View anchorView, Context context, PanelCallback listener, BaseRoomFragment fragment) {
        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;
        this.fragment = fragment;
    }

    public void showUserCard() {
        // Needs context and listener; after destroy, context is null, so the call returns.
        if (context == null || listener == null){
            return;
        }
        if (starRankPopup == null) {
            starRankPopup = new StarRankPopup2(context, listener);
        }
        starRankPopup.showAtBottom(anchorView);
    }

    @Override
    public void onRoomSwitched(RoomInfo3 room) {
        if (emptyData != null) {
            emptyData = null;
        }
        dismissAll();
    }

    @Override
    public void onRefresh() {
        if (roomNodePopup != null) {
            roomNodePopup.refresh();
        }
    }

    @Override
    public void onEnterRoom() {

    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        // Example: with roomId 0, loading user 200 closes the rank popup and stores 200 with its
        // info. A later load of 200 leaves roomInfo unchanged.
        if (room != null && this.roomId != room.getUserId()) {
            if(rankPopup != null){
                rankPopup.dismiss();
            }
            this.roomId = room.getUserId();
            this.roomInfo = room;
        }
    }

    public void updateSeat(long userId, long contribution) {
        // Zero or negative ids and contributions are ignored.
        if (rankPopup != null && userId > 0 && contribution > 0) {
            rankPopup.updateUserMoney(userId, contribution);
        }
    }

    @Override
    public void destroy() {
        context = null;
        anchorView = null;
        dismissAll();
    }

    @Override
    public void clearRoomId() {
        dismissAll();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


    public void dismissAll() {
        if (starRankPopup != null) {
            starRankPopup.dismiss();
            starRankPopup = null;
        }
        if (roomNodePopup != null) {
            roomNodePopup.dismiss();
            roomNodePopup = null;
        }
        // A rank popup that is not showing is kept, so showMenu later reuses it and only updates
        // its room id.
        if (rankPopup != null && rankPopup.isShowing()) {
            rankPopup.dismiss();
            rankPopup = null;
        }
        if (fansPopup != null) {
            fansPopup.dismiss();
            fansPopup = null;

        }
    }

    public boolean isPopupShowing() {
        // When a room node popup exists, its state alone decides and the rank popup is not
        // checked.
        if (roomNodePopup != null) {
            return roomNodePopup.isShowing();
        } else
            return rankPopup != null && rankPopup.isShowing();
    }

    /**
     * 排行榜
     */
    public void showMenu() {
        // Reusing the popup reads roomInfo.getUserId(), so a room load must have set roomInfo
        // first.
        if (rankPopup == null) {
            rankPopup = new RankPopupWindow(context, roomInfo, listener, fragment);
        } else {
            rankPopup.setRoomId(roomInfo.getUserId());
        }
        if (isHoriRoom()) {
            rankPopup.setFullScreen();
        }
        // The animation style, and full-screen mode in horizontal rooms, are applied on every
        // show.
        rankPopup.setAnimationStyle(R.style.AnimationRightFade);
        rankPopup.showAtBottom(anchorView);
    }

    public void showBlackList() {
        // Returns until a room has loaded, since roomInfo is set only in onRoomLoaded. The popup
        // is shown for the stored roomId.
        if (context == null || listener == null || roomInfo == null || fragment == null) {
            return;
        }
        if (fansPopup == null) {
            fansPopup = new RankPopup(context, listener);
        }
        fansPopup.show(anchorView, roomId);
    }

    public void setSeatStatus(ArtistListParser listOperation) {
        if (listOperation != null && rankPopup != null) {
            rankPopup.setRankResult(listOperation);
        }
    }

    public void applyGift(FansListParser g) {
        if (roomNodePopup != null) {
            // The fans list goes to whichever of the two popups exists, with the room node popup
            // checked first.
            roomNodePopup.setRoomNodes(g.getFans());
        } else if (rankPopup != null) {
            rankPopup.setRankList(g.getFans());
        }
    }

    public void applyPopup(DateConsumeParser instance) {
        if (roomNodePopup != null) {
            // The room node popup only refreshes and ignores the parsed data.
            roomNodePopup.refresh();
        } else if (rankPopup != null) {
            rankPopup.onRoomNotify(instance);
        }

    }

    public void onModeChanged(boolean isFullScreen) {

    }

    public void onStateChanged(boolean isShown) {

    }
}
