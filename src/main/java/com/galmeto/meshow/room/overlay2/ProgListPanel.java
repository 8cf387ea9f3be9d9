/*
 * Keeps the act list of the loaded room and shows it in a RoomActPopup anchored at the bottom of
 * anchorView. Loading a room, a new actor or becoming active fetches the list through
 * UserInfoRequest. A successful fetch replaces progList under lock, passes the result to
 * progListener and refreshes an open popup. A Timer sends message 1 to handler each second so an
 * open popup refreshes its live state, and destroy cancels that timer. No fetch or popup happens
 * while roomInfo is null, so onRoomLoaded has to run first.
 */
package com.galmeto.meshow.room.overlay2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomActPopup;
import com.galmeto.meshow.room.request.UserInfoRequest;
import com.galmeto.meshow.room.sns.httpparser.RoomDetailParser;
import com.galmeto.meshow.room.struct.ExtendedRoomInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ProgListPanel extends BasePanel implements RoomCallbacks.LifecycleListener, RoomCallbacks.NobleListener {

    private static final String TAG = "ff";
    Context context;
    private ArrayList<ExtendedRoomInfo> progList;
    /**
     * Serializes request results writing progList with the timer-driven popup refresh.
     */
    private final Object lock;
    Timer refreshTimer;
    View anchorView;
    private final RoomProfileListener progListener;
    UserInfo info;
    RoomActPopup progPopup;
    RoomInfo3 roomInfo;

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * panel, so message 1 is handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The tick is dropped while no popup is showing, so the running timer costs
                    // only this check.
                    if (isPopupShowing()) {
                        synchronized (lock) {
                            progPopup.refreshLivePlaying();
                        }
                    }
                    break;
            }
        }
    };

    public ProgListPanel(Context context, View anchorView, RoomProfileListener progListener) {
        this.context = context;
        this.anchorView = anchorView;
        lock = new Object();
        progList = new ArrayList<>();
        this.progListener = progListener;

        // The timer starts at once and repeats every 1000 ms until destroy. The task only sends a
        // message, so the refresh itself runs on the handler's thread.
        refreshTimer = new Timer();
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        refreshTimer.schedule(refreshTask, 0L, 1000L);
    }

    private boolean isPopupShowing() {
        return progPopup != null && progPopup.isShowing();
    }

    @Override
    public void destroy() {
        if (isPopupShowing()) {
            progPopup.dismiss();
        }
        // The field is null after a first destroy, so a second call skips the cancel.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void onPause() {
        if (progPopup != null) {
            progPopup.onPause();
        }
    }

    @Override
    public void onResume() {
        if (progPopup != null) {
            progPopup.onResume();
        }
    }

    @Override
    public void onNewActor(UserInfo actor) {
        setInfo(actor);
        refreshProgList();
    }

    public void refreshProgList() {
        ImLogger.info(TAG, "doRefreshProgList mRoomInfo = " + roomInfo);
        // Nothing is fetched until onRoomLoaded has set roomInfo.
        if (roomInfo != null) {
            TaskDispatcher.getInstance().submit(new UserInfoRequest(context, roomInfo.getRoomId(),
                    new ResultCallback2<RoomDetailParser>() {
                @Override
                public void onResult(RoomDetailParser result) throws Exception {
                    ImLogger.info(TAG, "doRefreshProgList onResponse result = " + result.isSuccess());
                    // A failed result leaves the previous list and the popup unchanged.
                    if (result.isSuccess()) {
                        synchronized (lock) {
                            // The contents are replaced in place rather than assigning a new list,
                            // so the object passed to RoomActPopup stays the same.
                            progList.clear();
                            progList.addAll(result.actList);
                            progListener.onProfileShown(result.roomId,
                                    result.baseImageUrl, result.baseMoreImageUrl,
                                    result.roomImageUrl, result.actListImageUrl,
                                    result.followButtonImageUrl,result.actList, result.systemTime);
                            if (isPopupShowing()) {
                                progPopup.refreshMembers(result.systemTime);
                            }
                        }
                    }
                }
            })); }
    }

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            progPopup.dismiss();
        }
    }

    public void showPopup() {
        if (roomInfo == null)
            return;

        // An existing popup is reused. The dismiss listener below nulls it, so the next show
        // builds a fresh one with the current isOwnRoom value.
        if (progPopup == null) {
            progPopup = new RoomActPopup(context, progListener, progList, isOwnRoom());
            progPopup.initView();
        }
        progPopup.setAnimationStyle(R.style.AnimationRightFade);
        progPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // Without a progListener, the popup shows what progList already holds, with no fetch and
        // no loading state.
        if (progListener != null) {
            refreshProgList();
            progPopup.showLoading();
        }
        progPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (progListener != null) {
                    progListener.onClose();
                }
                progPopup = null;
            }
        });
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Becoming active fetches again, while going inactive only updates the base state.
        if (active)
            refreshProgList();
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        // The popup is dropped along with the room id, so the old room's popup is not reused.
        if (isPopupShowing()) {
            progPopup.dismiss();
            progPopup = null;
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        this.roomInfo = roomInfo;
        // The old room's entries are cleared before the new fetch, so progList does not hold them
        // while it runs.
        synchronized (lock) {
            if (progList != null)
                progList.clear();
        }
        refreshProgList();
    }

    /** Whether the act list is the room actor's own (the signed-in user owns the loaded room). */
    protected boolean isOwnRoom() {
        // For example, a room with userId 42 and a signed-in id of 42 gives true, and no loaded
        // room gives false.
        return roomInfo != null && roomInfo.getUserId() == CommonSetting.getInstance().getCurrentUserId();
    }
}
