/*
 * Specialises the vertical room screen for the guest layout. It supplies its own layout, a
 * GuestRankPopup top panel, a GiftPopup gift panel and a viewer-list top bar. It also wraps the
 * base message listener so that artist seat and earnings messages reach rankManager and artist
 * lists reach the gift panel. The wrapper is built once and cached in roomCallback, so every later
 * createRoomAdapter call returns the same instance.
 */
package com.galmeto.meshow.room.date;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BaseViewController;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.GiftPopup;
import com.galmeto.meshow.room.overlay2.GuestRankPopup;
import com.galmeto.meshow.room.overlay2.RoomTopPanel;
import com.galmeto.meshow.room.overlay2.ViewerListController;
import com.galmeto.meshow.room.dispatch.ArtistMessageListener;
import com.galmeto.meshow.room.message.ArtistListParser;

public class GuestVertFragment extends BaseVertRoomFragment {
    /**
     * Null until the first createRoomAdapter call. After that call it holds the wrapper, so later
     * calls do not wrap the base listener again.
     */
    private ArtistMessageListener roomCallback;

    @NonNull
    @Override
    protected RoomTopPanel createTopPanel() {
        return new GuestRankPopup(getRoomView(), rootView, getRoomId(), getRoomType(), guideListener, sharePopup);
    }

    @Override
    protected GiftGuidePop createGiftPanelManager() {
        return new GiftPopup(
                getRoomView(), rootView, createRoomControlListener(), sharePopup,
                pendingDialog, getRoomId(), getRoomType(), getPresenter());
    }

    /**
     * Once the guide ends, any open rank popups are dismissed and the floating panel is collapsed,
     * so neither stays over the room.
     */
    @Override
    protected void onGuideFinished() {
        rankManager.dismissAll();
        roomFloatManager.collapse();
    }

    @Override
    public MessageListener createRoomAdapter() {
        if (roomCallback == null) {
            // super.createRoomAdapter() runs only on this first call, and its listener is handed
            // to the wrapper's constructor.
            MessageListener listener = super.createRoomAdapter();
            roomCallback = new ArtistMessageListener(listener) {
                @Override
                public void onArtistInfo(ArtistListParser parser) {
                    // A null parser is dropped here, so rankManager.setSeatStatus never receives
                    // one.
                    if (parser != null) {
                        rankManager.setSeatStatus(parser);
                    }
                }

                @Override
                public void onArtistEarnTotal(long artistId, long totalEarn) {
                    rankManager.updateSeat(artistId, totalEarn);
                }

                @Override
                public void onArtistInfoReceived(ArtistListParser artistListParser) {
                    // Artist lists that arrive before the gift panel exists are ignored. The cast
                    // relies on createGiftPanelManager returning a GiftPopup.
                    if (giftPanelManager != null) {
                        ((GiftPopup) giftPanelManager).updateGiftList(artistListParser.artists);
                    }
                }
            };
        }
        return roomCallback;
    }

    @Override
    protected void initManagers() {
        super.initManagers();
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_guest_vert_fragment, container, false);
    }

    @Override
    protected BaseViewController createTopBarManager(View goalView) {
        // When executed, the top-bar callback unfollows the current room's id. The room-action
        // hook has an empty body, so that action does nothing on this screen.
        BaseVertRoomFragment.BaseHolder callback = new BaseHolder(controlListener) {
            @Override
            public void execute() {
                unfollow(getRoomId());
            }

            @Override
            public void onShowRoomAction() {

            }
        };
        return new ViewerListController(getPresenter(), getActivity(), goalView, callback);
    }
}
