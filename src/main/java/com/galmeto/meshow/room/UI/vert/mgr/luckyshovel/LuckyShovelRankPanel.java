/*
 * Top panel for the lucky shovel room. It leaves the base daily task and room rank hooks empty and
 * shows a top-three lucky rank bar, fetched whenever a room loads. It registers on the event bus
 * in the constructor and unregisters in destroy. Two event types pause or update the runway.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankList;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.overlay2.RoomTopPanel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckyShovelRankPanel extends RoomTopPanel {

    public ShovelUseRankBar rankBar;

    /**
     * Registers with the event bus here, so destroy must be called to unregister.
     */
    public LuckyShovelRankPanel(Context context, View parent, Long mRoomId, int mMarketId, PanelCallback callback, PopupHelper popupManager) {
        super(context, parent, mRoomId, mMarketId, callback, popupManager);
        EventBus.register(this);
    }
    private void loadLuckyRank() {
        // On failure the server message is shown as a short toast and the bar keeps its data.
        ApiManager.getInstance().getLuckyUserRankInfo(1, new ApiCallback<LuckyRankList>() {
            @Override
            public void onSuccess(LuckyRankList st) {
                showRankList(st);
            }

            @Override
            public void onError(long code, String msg) {
                AppUtils.showShortToast(msg);
            }
        });
    }

    /**
     * 幸运榜排名
     * */
    public void showRankList(LuckyRankList rankInfoList) {
        // Runs on the main thread and keeps only the first three entries; for example, five
        // entries become entries 0 to 2. Non-empty portraits get the prefix when one is given. A
        // list whose rankInfo is null still reaches the bar as null.
        runOnMainThread(() -> {
            if (rankInfoList != null && rankInfoList.rankInfo != null) {
                if (rankInfoList.rankInfo.size() > 3) {
                    rankInfoList.rankInfo = rankInfoList.rankInfo.subList(0, 3);
                }

                if (!TextUtils.isEmpty(rankInfoList.portraitPrefix)) {
                    for (LuckyRankInfo info: rankInfoList.rankInfo) {
                        if (!TextUtils.isEmpty(info.portrait)) {
                            info.portrait = rankInfoList.portraitPrefix + info.portrait;
                        }
                    }
                }
            }
            if (rankInfoList != null) {
                ObjectUtils.ifNotEmpty(rankBar, (view) -> view.setShovelRankData(rankInfoList.rankInfo));
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // rankBar stays null until this runs, so showRankList skips the bar before then.
        rankBar = rootView.findViewById(R.id.shovel_rank_bar);
    }

    /**
     * This override and the two below are empty, so this panel does no daily task or room rank
     * work of its own.
     */
    @Override
    protected void loadDailyTask(long roomId, LoadCallback loadCallback) {
    }
    @Override
    protected void showDailyTaskBar(ActorDailyTaskInfoBean dailyTaskInfoBean) {
    }

    @Override
    protected void queryRoomRank() {
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        loadLuckyRank();
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.unregister(this);
    }

    /**
     * Delivered on the main thread. Event types other than the two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        DebugLog.info("LuckyShovelRunwayManager", "onMessageEvent event.type = " + event.type);

        switch (event.type) {
            case -65408: {
                pauseRunway();
                break;
            }
            case -65407: {
                updateRunwayState();
                break;
            }
        }
    }
}
