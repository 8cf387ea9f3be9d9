/*
 * Drives the activity-room info panel and the countdown notices for the next act. refreshActData,
 * for the current room only, refreshes the panel images, finds the act marked sequence 1 and an
 * end time from the entries before it. scheduleActNotice then posts actNoticeTask to run 120 s, 60
 * s or 10 s before that end. Each run shows the next actor's name and posts the next stage,
 * tracked in noticePhase. A room switch removes the pending task.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.UI.vert.mgr.view.ProgramRoomInfoPanel;
import com.galmeto.meshow.room.struct.ExtendedRoomInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 活动房间对面板的管理
 */
public class RoomActManager extends RoomPanelBase<ProgramRoomInfoPanel>
        implements RoomCallbacks.NobleListener, RoomCallbacks.PanelVisibilityListener, RoomCallbacks.RefreshListener,
        RoomCallbacks.RoomListener {
    private static final String TAG = "MeshowProgRoomInfoManager";

    /**
     * Assigned inside createPanel, which the base constructor calls before this class's field
     * initializers run; it has no initializer, so that assignment survives. It is the same object
     * as the base class's panel field.
     */
    ProgramRoomInfoPanel roomInfoPanel;



    /**
     * Server time passed to refreshActData; it sets only the first delay in scheduleActNotice.
     */
    private long systemTime;


    /**
     * Act end time in milliseconds, taken from durationMs; 0 means no notice is scheduled.
     */
    private long actEndTime;

    /**
     * 0=nothing
     * 1=120s notice
     * 2=60s notice
     * 3=10s notice
     */
    int noticePhase;

    ExtendedRoomInfo currentAct = null;

    Runnable actNoticeTask = new Runnable() {
        public void run() {
            // Later stages measure the remaining time against the device clock, not the server
            // systemTime.
            if (currentAct != null && actEndTime != 0) {
                DebugLog.info(TAG, "bug 7654 actorNoticeRun start ");
                roomInfoPanel.showNextActorName(currentAct.getNickName());
                long lastTime = actEndTime - Calendar.getInstance().getTimeInMillis();
                if (lastTime > 0) {
                    // Example: about 120000 ms left in phase 1 gives a 60000 ms delay to the 60 s
                    // notice and phase 2; a run in phase 3 ends the chain with phase 0.
                    if (noticePhase == 1) {
                        mainHandler.postDelayed(actNoticeTask, lastTime - 60000);
                        noticePhase = 2;
                    } else if (noticePhase == 2) {
                        mainHandler.postDelayed(actNoticeTask, lastTime - 10000);
                        noticePhase = 3;
                    } else {
                        noticePhase = 0;
                    }
                } else {
                    noticePhase = 0;
                }
            }
        }

    };
    public RoomActManager(View view, PopupLifecycle popupLifecycle, Context mContext) {
        super(view, popupLifecycle, mContext);
    }

    @Override
    protected ProgramRoomInfoPanel createPanel() {
        roomInfoPanel = new ProgramRoomInfoPanel();
        return roomInfoPanel;
    }

    public void release() {
        roomInfoPanel.release();
    }

    public void reset() {
        roomInfoPanel.reset();
    }

    @Override
    public void applyRoomInfo(RoomInfo3 roomInfo) {
        // Logs before and after the base class posts the room info to the panel.
        DebugLog.info(TAG, "update 1" + roomInfo.describe());

        super.applyRoomInfo(roomInfo);

        DebugLog.info(TAG, "update 2" + roomInfo.describe());

    }

    @Override
    public void onRoomSwitched(RoomInfo3 room) {
        super.onRoomSwitched(room);
        // Removing the pending task keeps a countdown for the previous room's act from firing in
        // the new room.
        mainHandler.removeCallbacks(actNoticeTask);
    }

    @Override
    public void onPanelHidden() {
        roomInfoPanel.hideAll();
    }

    @Override
    public void onPanelShown() {
        roomInfoPanel.showAll();
    }


    @Override
    public void onStop() {
        roomInfoPanel.stopAll();
    }

    @Override
    public void onNewActor(UserInfo actor){
        DebugLog.info(TAG, "onNewActor " + actor.describe());
        // Moves the panel work to the main thread; the layout is reset before the new actor is
        // passed in.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (roomInfoPanel != null) {
                    roomInfoPanel.resetLayout();
                    roomInfoPanel.onNewActor(actor);
                }
            }
        });
    }

    @Override
    public void onFollowChanged(boolean visible, long roomId) {
        // Acts only when the panel shows the given room; visible true hides the follow panel and
        // false shows it.
        if (roomInfoPanel.getCurrentRoomId() == roomId) {
            if (visible) {
                hideFollowPanel();
            }
            else {
                showFollowPanel();
            }
        }
    }

    public void refreshActData(long roomId, String baseImageUrl, String baseMoreImageUrl, String roomImageUrl, String actListImageUrl, String followButtonImageUrl, List<ExtendedRoomInfo> dataList, long systemTime) {
        DebugLog.info(TAG, "onRefreshActData roomId = " + roomId + " baseImageUrl = " +baseImageUrl+ " baseMoreImageUrl = " + baseMoreImageUrl
                + " roomImageUrl = " +roomImageUrl + " actListImageUrl = " + actListImageUrl + " followButtonImageUrl = " + followButtonImageUrl
                + " systemTime = " + systemTime + " mRoomInfo.roomId = " + (roomInfo != null ? roomInfo.getRoomId() : "null" )
                + " dataList = " + dataList);
        // Data for any room other than the one passed to onRoomLoaded is dropped.
        if (roomInfo == null || roomInfo.getRoomId() != roomId) {
            return;
        }
        this.systemTime = systemTime;
        ObjectUtils.ifNotEmpty(roomInfoPanel, infoPanel -> {
            infoPanel.refreshLogo(baseImageUrl, baseMoreImageUrl, roomImageUrl, actListImageUrl, followButtonImageUrl);
        });
        // Both are cleared first, so a list with no sequence 1 entry leaves nothing scheduled.
        currentAct = null;
        actEndTime = 0;
        int size = dataList.size();
        for (int i = 0;i < size;i++) {
            ExtendedRoomInfo actInfo = dataList.get(i);
            // The first entry with sequence 1 becomes the act and ends the scan; before it, each
            // entry whose sequence is not -1 overwrites actEndTime, so the last such entry wins.
            // Example: sequences 0, 2, 1 give the second entry's durationMs.
            if (actInfo.sequence == 1) {
                currentAct = actInfo;
                break;
            } else {
                if (actInfo.sequence != -1) {
                    actEndTime = actInfo.durationMs;
                }
            }
        }
        if (currentAct == null) {
            return;
        }
        scheduleActNotice();
    }


    private void scheduleActNotice() {
        if (currentAct == null || actEndTime == 0) {
            return;
        }

        // Example: actEndTime 1000000 and systemTime 850000 leave 150000 ms, so the task runs in
        // 30000 ms in phase 1; under 10000 ms nothing is posted.
        long lastTime = actEndTime - systemTime;
        DebugLog.info(TAG, "doPostAnimationMsg start currentActEndTime = " + actEndTime + " systemTime = " + systemTime + " lastTime = " + lastTime);

        // Clears any earlier post so repeated refreshes keep a single pending task.
        mainHandler.removeCallbacks(actNoticeTask);
        if (lastTime >= 120000)
        {
            mainHandler.postDelayed(actNoticeTask, lastTime - 120000);
            noticePhase = 1;
        } else if (lastTime >= 60000) {
            mainHandler.postDelayed(actNoticeTask, lastTime - 60000);
            noticePhase = 2;
        } else if (lastTime >= 10000) {
            mainHandler.postDelayed(actNoticeTask, lastTime - 10000);
            noticePhase = 3;
        } else {
            noticePhase = 0;
        }
    }



}
