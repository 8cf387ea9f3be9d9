/*
 * Configures the vertical room for the lucky shovel mode. Each factory override swaps in a
 * lucky-shovel view for the bottom bar, banner, top panel, gift layer, main area and actor info
 * panel. A page entry is reported each time the room is entered. Incoming socket messages pass
 * through a LuckyDrawListener built around the base listener. That listener hands draw and
 * win-bean results to the LuckyShovelPanel created in initManagers, and rank lists to the top
 * panel, with each target passed through ObjectUtils.ifNotEmpty first.
 */
package com.galmeto.meshow.room.date;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.okhttp.bean.LuckyDrawnInfo;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankList;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinBeans;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.GiftTransactionParser;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.luckyshovel.LuckyShovelEmptyView;
import com.galmeto.meshow.room.UI.vert.mgr.luckyshovel.LuckyShovelEntryView;
import com.galmeto.meshow.room.UI.vert.mgr.luckyshovel.LuckyShovelGiftMessage;
import com.galmeto.meshow.room.UI.vert.mgr.luckyshovel.LuckyShovelPanel;
import com.galmeto.meshow.room.UI.vert.mgr.luckyshovel.LuckyShovelRankPanel;
import com.galmeto.meshow.room.UI.vert.mgr.luckyshovel.LuckyShovelRoomLayer;
import com.galmeto.meshow.room.UI.vert.mgr.view.FkPanel;
import com.galmeto.meshow.room.overlay2.BottomBarController;
import com.galmeto.meshow.room.overlay2.BottomLinePanel;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;
import com.galmeto.meshow.room.overlay2.RoomBannerControl;
import com.galmeto.meshow.room.overlay2.RoomPanelBase;
import com.galmeto.meshow.room.overlay2.RoomTopPanel;
import com.galmeto.meshow.room.dispatch.LuckyDrawListener;

public class LuckyShovelFragment extends BaseVertRoomFragment {
    /**
     * Null until initManagers creates it. The draw and win-bean callbacks reach it only through
     * ObjectUtils.ifNotEmpty.
     */
    private LuckyShovelPanel luckyShovelView;

    @Override
    protected BottomBarController createBottomBarManager() {
        return new LuckyShovelEntryView(getRoomView(), rootView, clickListener);
    }

    @Override
    public void loadRoomData() {
        super.loadRoomData();
    }

    @Override
    protected RoomBannerControl createBannerManager() {
        // The trailing true is passed to LuckyShovelGiftMessage unchanged.
        return new LuckyShovelGiftMessage(getRoomView(), rootView, getRoomId(), opListener, true);
    }

    @NonNull
    @Override
    protected RoomTopPanel createTopPanel() {
        // Returning a LuckyShovelRankPanel here is what lets onLuckyRankList display rank lists.
        // With any other panel type, the instanceof check in that callback skips them.
        return new LuckyShovelRankPanel(getRoomView(), rootView, getRoomId(),
                getRoomType(), guideListener, sharePopup);
    }

    @Override
    protected GiftGuidePop createGiftPanelManager() {
        return new LuckyShovelRoomLayer(
                getRoomView(), rootView, createRoomControlListener(), sharePopup,
                pendingDialog, getRoomId(), getRoomType(), getPresenter());
    }

    @Override
    public MessageListener createRoomAdapter() {
        // No wrapper is cached here. Each call builds a new LuckyDrawListener around the listener
        // that this call's super.createRoomAdapter() returns.
        MessageListener listener = super.createRoomAdapter();
        return new LuckyDrawListener(listener) {
            @Override
            public void onLuckyDrawn(LuckyDrawnInfo parser) {
                // The draw result goes to the panel built in initManagers, guarded by
                // ObjectUtils.ifNotEmpty.
                ObjectUtils.ifNotEmpty(luckyShovelView, panel -> panel.onLuckyDrawn(parser));
            }

            @Override
            public void onLuckyWinBeans(LuckyWinBeans parser) {
                ObjectUtils.ifNotEmpty(luckyShovelView, panel -> panel.onLuckyWinBeans(parser));

            }

            // The override has an empty body, so on this screen the listener takes no action for
            // gift transaction messages.
            @Override
            public void onGiftTransaction(GiftTransactionParser parser) {
            }

            @Override
            public void onLuckyRankList(LuckyRankList parser) {
                ObjectUtils.ifNotEmpty(topPanel, panel -> {
                    // topPanel is normally the LuckyShovelRankPanel from
                    // createFirstTipManager. If it is any other panel, the rank list is skipped.
                    if (panel instanceof LuckyShovelRankPanel) {
                        ((LuckyShovelRankPanel) panel).showRankList(parser);
                    }
                });
            }
        };
    }

    @Override
    protected void initManagers() {
        super.initManagers();
        // Runs after super.initManagers(). The cast requires the root inflated in createRootView
        // to be a RelativeLayout, and the panel is given that root.
        luckyShovelView = new LuckyShovelPanel(getRoomView(), (RelativeLayout) rootView);
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_meshow_vert_lucky_shovel_fragment, container, false);
    }

    @Override
    public void onRoomEnter() {
        super.onRoomEnter();
        // Runs after the base entry handling and reports one page visit per onRoomEnter call.
        StatisticsReporter.insertNormalPage("lucky_shovel_room", "entry_lucky_shovel_room");
    }

    @Override
    protected BottomLinePanel createMainManager() {
        return new LuckyShovelEmptyView(getRoomView(), getRootView());
    }

    @Override
    protected RoomPanelBase createActorInfoManager(View additionalModeView, PopupLifecycle lifecycle, Context context) {
        // The actor info manager is a plain RoomPanelBase. Its panel is the FkPanel
        // LuckyShovelPanel from the view package, not the LuckyShovelPanel class used for the
        // field above. Because the simple names match, the fully qualified name is needed.
        return new RoomPanelBase(additionalModeView, lifecycle, context) {
            @Override
            protected FkPanel createPanel() {
                return new com.galmeto.meshow.room.UI.vert.mgr.view.LuckyShovelPanel();
            }
        };
    }
}
