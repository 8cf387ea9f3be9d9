/*
 * Horizontal guest-ranking room screen built on BaseMeshowHoriFragment. Its wrapped message
 * listener sends artist seat data and per-artist earnings to roomInfoView, and sends the artist
 * list to the StockGiftPanel that createChatPanel builds. initRoomViews sets the rank tip text
 * after the base views are set up. Room entry is reported to roomInfoView, and close requests do
 * nothing.
 */
package com.galmeto.meshow.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.dispatch.ArtistMessageListener;
import com.galmeto.meshow.room.message.ArtistListParser;
import com.galmeto.meshow.room.base.BaseMeshowHoriFragment;
import com.galmeto.meshow.room.overlay.RoomGiftPanel;
import com.galmeto.meshow.room.overlay.StockGiftPanel;
import com.galmeto.meshow.room.overlay2.BottomLinePanel;
import com.galmeto.meshow.room.overlay2.PopupCallback;

/**
 * 嘉宾排行
 */
public class GuestRankFragment extends BaseMeshowHoriFragment<BottomLinePanel> {

    public GuestRankFragment() {
        new PopupCallback() {

            @Override
            public void onShow() {

            }

            @Override
            public void onClose() {

            }
        };
    }

    @Override
    public int getFragmentType() {
        return TypeCodeMapper.encodeSecond(7);
    }

    @Override
    public MessageListener createRoomAdapter() {
        // Built once and cached in messageListener. Later calls return the same wrapper around the
        // base adapter.
        if (null == messageListener) {
            MessageListener base = super.createRoomAdapter();
            // Wraps the base adapter. A null artist-info parser is ignored, and the other
            // callbacks pass their data straight to the views.
            messageListener = new ArtistMessageListener(base) {

                @Override
                public void onArtistInfo(ArtistListParser parser) {
                    if (parser != null) {
                        roomInfoView.setSeatStatus(parser);
                    }
                }

                @Override
                public void onArtistEarnTotal(long userId, long totalMoney) {
                    roomInfoView.updateSeat(userId, totalMoney);
                }

                // The cast holds because createChatPanel returns a StockGiftPanel; while chatPanel
                // is null, the artist list is dropped.
                @Override
                public void onArtistInfoReceived(ArtistListParser parser) {
                    if (chatPanel != null) {
                        ((StockGiftPanel) chatPanel).updateGiftList(parser.artists);
                    }
                }
            };
        }
        return messageListener;
    }

    @Override
    protected void initRoomViews() {
        super.initRoomViews();
        // Runs after super.initRoomViews, so the tip is set only once the base views have been
        // initialised.
        roomCoreView.runwayRank.setText(R.string.kk_room_gusest_rank_tip);
    }

    @Override
    protected RoomMemMenuPop.MenuActionListener getGiftListener() {
        // Same as the base listener, except that the user and owner menu callbacks do nothing.
        final RoomMemMenuPop.MenuActionListener superListener = super.getGiftListener();

        return new RoomMemMenuPop.MenuActionListener() {
            @Override
            public void onAction(int actionType, long userId, String nickName, boolean isFinish, String json, boolean isTop) {
                superListener.onAction(actionType, userId, nickName, isFinish, json, isTop);
            }

            @Override
            public void onDismiss() {
                superListener.onDismiss();
            }

            @Override public void onUserMenu(RoomInfo2 cardInfo) {}

            @Override
            public void onOwnerMenu(RoomInfo2 cardInfo) {}

        };
    }

    @Override
    protected RoomGiftPanel createChatPanel() {
        // onArtistInfoReceived casts chatPanel to this type. The room id and room type are read
        // once, when the panel is built.
        return new StockGiftPanel(getRoomView(), rootView, chatPanelListener, sharePopup, loadingDialog, getRoomId(),
                getRoomType(), getPresenter()) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    @Override
    protected void notifyRoomEntered() {
        // Entry is reported only to roomInfoView; the base implementation is not called.
        roomInfoView.onEnterRoom();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_meshow_common_hori_fragment, container, false);
    }

    @Override
    public void onSurfaceViewChanged(int l, int t) {
        super.onSurfaceViewChanged(l, t);
        if (t < CommonConfig.fallbackScreenHeight * 0.7) return;
    }

    @Override
    protected BottomLinePanel createRoomPresenter() {
        return new BottomLinePanel(getRoomView(), getRootView()) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    @Override protected void onCloseRequest() {

    }
}
