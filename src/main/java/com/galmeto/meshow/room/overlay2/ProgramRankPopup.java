/*
 * Owns at most one AlterRoomRankPop at a time. The window is created on demand in showBlackList,
 * kept pointed at the current actor and room, and dismissed on deactivation, room clearing and
 * destroy. The constructor wraps the given panel callback so that closing the window also drops
 * the held reference, and the next show then builds a fresh window. Room, user, pause and resume
 * events arrive through the RoomCallbacks listener interfaces and reach the window only when one
 * exists. Rank data updates are discarded while no window is open.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.RoomFragmentManager;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.rank.AlterRoomRankPop;
import com.galmeto.meshow.room.struct.TradeRecord;

import java.util.ArrayList;

/**
 * @description AlterRoomRankManager
 */
public class ProgramRankPopup extends RoomPopLayout implements RoomCallbacks.LifecycleListener,
        RoomCallbacks.RoomListener, RoomCallbacks.NobleListener {
    private static final String TAG = "AlterRoomRankManager";
    private RoomCallback roomContext;
    private AlterRoomRankPop rankWindow;
    private UserInfo currentActor;
    /**
     * A progress dialog that is passed into each AlterRoomRankPop built in showBlackList.
     */
    private KkProgressDialog popupAnchor;


    public UserInfo getCurrentActor() {
        return currentActor;
    }

    public ProgramRankPopup(View anchorView, Context context, PanelCallback listener,
                            KkProgressDialog popupAnchor, BaseRoomFragment roomFragment) {
        super(anchorView, context, listener, roomFragment);
        this.context = context;
        this.anchorView = anchorView;
        // Each forwarded call null-checks the caller's listener. onClose additionally clears
        // rankWindow, so a closed window is never reused.
        this.listener = new PanelCallback() {
            @Override
            public void setRoomId(long roomId) {
                if (listener != null) {
                    listener.setRoomId(roomId);
                }
            }

            @Override
            public void refresh() {
                if (listener != null) {
                    listener.refresh();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
                rankWindow = null;
            }

            @Override
            public void onOpen() {
                if (listener != null) {
                    listener.onOpen();
                }
            }

            @Override
            public void start() {
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            public void setState(int state) {
                if (listener != null) {
                    listener.setState(state);
                }
            }
        };
        this.roomContext = roomFragment.getPresenter();
        this.popupAnchor = popupAnchor;
    }


    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        // The open window is dismissed only when both the old and the new room info exist and
        // their owner user ids differ. On the first load the info is only stored.
        if (roomInfo != null && this.roomInfo != null) {
            if (this.roomInfo.getUserId() != roomInfo.getUserId()) {
                if (rankWindow != null) {
                    rankWindow.dismiss();
                }
            }
        }
        this.roomInfo = roomInfo;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Dismissal is posted to mainHandler after the base call and happens only when the popup
        // becomes inactive.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    dismissAll();
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Context and anchor are dropped before the open window is dismissed.
        this.context = null;
        this.anchorView = null;
        dismissAll();
    }

    @Override
    public void clearRoomId() {
        // Clearing the room forgets the actor and closes any window.
        currentActor = null;
        dismissAll();
    }


    @Override
    public void onExitRoom() {
        super.onExitRoom();
        // Exiting forgets the actor but leaves an open window in place.
        currentActor = null;
    }

    @Override
    public void onLiveEnd() {
        super.onLiveEnd();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rankWindow != null) {
            rankWindow.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rankWindow != null) {
            rankWindow.onResume();
        }
    }


    /**
     * dismiss the rank popup
     */
    @Override
    public void dismissAll() {
        if (rankWindow != null) {
            rankWindow.dismiss();
            // Nulled after dismiss so the next showBlackList builds a new window.
            rankWindow = null;
        }
    }

    @Override
    public void showBlackList() {
        if (rankWindow == null) {
            // Built lazily, keyed by the actor's user id, or by 0 when no actor is known.
            rankWindow = new AlterRoomRankPop(context, anchorView, popupAnchor, currentActor == null ? 0 : currentActor.getUserId(), listener, roomContext);
        }
        if (currentActor != null) {
            rankWindow.updateRoomId(currentActor == null ? 0 : currentActor.getUserId());
        }
        if (!KKCommonApplication.getInstance().isAllowBack() && TypeCodeMapper.hasFlagTwo(RoomFragmentManager.getInstance().getCurrentFragment().getRoomTypeCode())) {
            // onReady is called only when back is not allowed and the current fragment's type code
            // has flag two set.
            rankWindow.onReady();
        }
        // The room id is the room owner's user id, or 0 before any room info has loaded.
        rankWindow.setRoomId(this.roomInfo != null ? this.roomInfo.getUserId() : 0L);
        rankWindow.show();
        // The page name depends on isAllowBack. The roomId remark is an empty string when no room
        // info has loaded.
        String page = KKCommonApplication.getInstance().isAllowBack() ? "page_push_program_room" : "page_program_room";
        StatisticsReporter.insertRemark(page, "program_rank_click", new String[]{"roomId", this.roomInfo != null ? String.valueOf(this.roomInfo.getUserId()) : ""});
    }


    @Override
    public void onUserUpdate(UserInfo newActor) {
        DebugLog.info(TAG, "onNewActor newActor=" + newActor + ", userid=" + (newActor == null ? 0 : newActor.getUserId()));
        // A null actor is stored as well, and an open window is then updated with 0.
        currentActor = newActor;
        if (rankWindow != null) {
            rankWindow.updateRoomId(currentActor != null ? currentActor.getUserId() : 0);
        }
    }

    /**
     * Rank updates are dropped while no window is open.
     */
    public void updateRankItem(TradeRecord data, int periodType) {
        if (rankWindow != null)
            rankWindow.updateRankItem(data, periodType);
    }

    public void updateRankList(ArrayList<TradeRecord> datas, int position) {
        if (rankWindow != null)
            rankWindow.updateRankList(datas, position);
    }
}
