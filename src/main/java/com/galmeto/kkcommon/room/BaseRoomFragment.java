/*
 * Base for the fragments that make up a live room screen. It builds its presenter on construction
 * and answers room events passed to the dispatch methods by calling overridable hooks. It also
 * drives gift loading and share popups. Room data comes from getRoomView(), which is null here, so
 * the room getters return 0 or null until a subclass supplies a room. After onActivityCreated,
 * viewCreated is false, and tasks added with addPendingTask wait until notifyViewCreated runs
 * them. onRoomInfoCallback records whether the room is live, and showSharePanel later copies that
 * into the room info.
 */
package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.AppConfig;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.pop.SharePopup;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * T is the presenter type and K the room type that getRoomView returns. Subclasses must return a
 * positive getFragmentType, since RoomFragmentManager.addFragment rejects 0 or less.
 */
public abstract class BaseRoomFragment<T extends RoomCallback, K extends CommonRoom> extends Fragment implements RoomFragmentCallback {
    private static final String TAG = BaseRoomFragment.class.getSimpleName();
    /**
     * Set only through setRoomInited; onRoomInited and onRoomInfoCallback reload gift data only
     * while it is true.
     */
    protected boolean roomInited;
    /**
     * Supplied by a subclass. Both share methods do nothing while it is null, and each fills it
     * with a new SharePopup before showing it.
     */
    public PopupHelper sharePopup;
    /**
     * True after a callback with a nonzero room state and false after a zero one; showSharePanel
     * writes it into the room info's level.
     */
    private boolean isLiveState;

    public abstract int getFragmentType();

    /**
     * Called from the constructor, before the subclass's own field initializers have run, so an
     * implementation must not depend on its instance fields.
     */
    public abstract T createPresenter();

    public T presenter;

    /**
     * Tasks wait here, in the order added, until notifyViewCreated runs them.
     */
    List<Task2> pendingTasks = new ArrayList<>();

    protected boolean viewCreated = false;

    /**
     * Called once per addFragment; RoomFragmentManager wraps the result and stores it under the
     * fragment's key.
     */
    public abstract MessageListener createRoomAdapter();

    /** The fragment's answers to the room socket's invitations; a fragment that shows none has none. */
    public com.galmeto.kkcommon.sns.socket.RoomMessageListener getMessageListener() {
        return null;
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the fragment,
     * so posted work runs there.
     */
    private Handler handler = new Handler();

    @Override
    public void onRoomInfoCallback(final int roomState, final boolean isPopup,final long roomId,final int rst) {
        // Posted rather than run inline, so room state changes happen on the handler's thread.
        // roomState is the room's live state (10010250): 0 (the live is over) leads to
        // onRoomInfoReady; any other value sets isLiveState and leads to onRoomInfoLoadFailed.
        handler.post(() -> {
            if (roomState == 0) {
                // onRoomInfoReady runs before isLiveState is cleared, so it still sees the
                // previous value; onRoomInfoLoadFailed below runs after the flag is set to true.
                onRoomInfoReady();
                isLiveState = false;
            } else {
                isLiveState = true;
                onRoomInfoLoadFailed();
                // Gift data is reloaded only for an initialized room whose type differs from rst.
                // For example, room type 14 with rst 31 reloads, while rst 14 does not.
                if (roomInited && getRoomType() != rst) {
                    loadRoomData();
                }
            }
        });
    }

    // Hooks for the room's live state (over, live); rooms without work at this step keep these
    // no-ops.
    protected void onRoomInfoReady() {
    }

    protected void onRoomInfoLoadFailed() {
    }

    @Override
    public void onRoomInited() {
        // Before setRoomInited(true) this callback does nothing, so the flag must be set first for
        // gifts to load here.
        if (roomInited) {
            DebugLog.info(TAG, TAG + "on room info inted get gift data");
            loadRoomData();
        }
    }

    @Override
    public void showSharePopup() {
        if (sharePopup != null && getRoomView().getRoomInfo() != null) {
            // A share popup already on screen is left as it is, so repeated calls do not rebuild
            // it.
            if (sharePopup != null && sharePopup.isShowing() && sharePopup.getContent() instanceof SharePopup) {
                return;
            }
            // The share text, link and image come from the app config's star-ranking fields, and
            // the title is empty.
            AppConfig mc = ConfigManager.getInstance().getConfig();
            String shareTxt = getContext().getString(R.string.kk_share_in_star_ranking_content);
            String imgUrl = mc.starRankingShareImgUrl;
            String shareUrl = mc.starRankingShareUrl;
            SharePopup shareView = new SharePopup(getRoomView(), "", shareTxt, shareUrl, imgUrl, getRoomId());
            shareView.setStatPage("300");
            // A click dismisses the popup; hide calls onShareClicked; show reports a statistics
            // event and then calls onReportClicked.
            shareView.setClickCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    sharePopup.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            shareView.setOnHideListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    onShareClicked();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            shareView.setOnShowListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    StatisticsReporter.report(getRoomView(), "21", "2116");
                    onReportClicked();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The popup holder is reused: its content is swapped for the new view, which is then
            // shown at the bottom.
            sharePopup.setContent(shareView);
            sharePopup.show(Gravity.BOTTOM);
        }
    }

    protected void onReportClicked() {

    }

    protected void onShareClicked() {

    }

    public T getPresenter() {
        return presenter;
    }

    public Drawable getRoomBackground() {
        // Picks the drawable by room type through RoomBackgrounds; type 0, reported when there is
        // no room view, gets the default background.
        return RoomBackgrounds.getBackground(getRoomType());
    }

    /**
     * Clears GiftManager before asking the presenter for the gift list and the room gifts, so old
     * gifts are not mixed with the replies. Needs a non-null presenter.
     */
    public void loadRoomData() {
        GiftManager.getInstance().reset();
        getPresenter().sendRequest(SnsMessageBuilder.buildGiftListRequest());
        getPresenter().sendRequest(SnsMessageBuilder.buildRoomGiftRequest());
    }

    /**
     * Looks up the container by the id the room view reports; unlike the getters below, this needs
     * a room view.
     */
    public View getRoomContainer() {
        return getRoomView().findViewById(getRoomView().getContainerId());
    }

    /**
     * Like getRoomInfo, getRoomType and getRoomStatus, this falls back to a default (0 or null)
     * when there is no room view, which is always the case unless getRoomView is overridden.
     */
    public long getRoomId() {
        if (getRoomView() != null) {
            return getRoomView().getRoomId();
        }
        return 0;
    }

    public RoomInfo3 getRoomInfo() {
        if (getRoomView() != null) {
            return getRoomView().getRoomInfo();
        }
        return null;
    }

    public BaseRoomFragment() {
        // presenter is set here once and never reassigned within this class.
        presenter = createPresenter();
    }

    /**
     * Subclasses override this to expose their room; returning null here keeps every room getter
     * at its default.
     */
    public K getRoomView() {
        return null;
    }

    public int getRoomType() {
        if (getRoomView() != null) {
            return getRoomView().getRoomType();
        }
        return 0;
    }

    public int getRoomStatus() {
        if (getRoomView() != null) {
            return getRoomView().getRoomStatus();
        }
        return 0;
    }

    public void setRoomInited(boolean inited) {
        this.roomInited = inited;
    }

    public String getResourceString(int resId) {
        return ResUtil.getString(resId);
    }

    public boolean isRoomInited() {
        return roomInited;
    }

    /**
     * Ignores roomIndex and keeps the low two bits of the fragment type. For example, type 6
     * (binary 110) gives 2 and type 7 gives 3.
     */
    public int getUserChargeType(int roomIndex) {
        return getFragmentType() & 3;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * Sets viewCreated first and tells the presenter, then runs the queued tasks in order. Each
     * task is removed only after it returns, so a task that throws stays queued. Tasks must not
     * call addPendingTask while the queue is being walked.
     */
    public void notifyViewCreated() {
        DebugLog.debug("roomlife", getClass().getSimpleName() + " tellParentViewCreated");
        this.viewCreated = true;
        getPresenter().onViewCreated();
        Iterator<Task2> iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            iterator.next().execute();
            iterator.remove();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset here so that tasks added before notifyViewCreated are held back. If GiftManager
        // has no gifts yet, a gift list load is started.
        viewCreated = false;
        HashMap<Integer, Gift> gifts = GiftManager.getInstance().getGifts();

        if (gifts == null || gifts.size() == 0) {
            AppUtils.loadGiftList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showSharePanel(int gift_type, String str){
        if (sharePopup != null && getRoomView().getRoomInfo() != null) {
            if (sharePopup != null && sharePopup.isShowing() && sharePopup.getContent() instanceof SharePopup) {
                return;
            }
            RoomInfo3 roomInfo = getRoomView().getRoomInfo();
            // The live flag from the last onRoomInfoCallback is written into the room info's
            // level, as 1 or 0, before the popup reads it.
            roomInfo.level = isLiveState?1:0;
            SharePopup shareView;
            if(gift_type == 2){
                shareView = new SharePopup(getRoomView(), roomInfo, 1);
            }else{
                shareView = new SharePopup(getRoomView(), roomInfo, 1);
            }
            shareView.setStatPage("300");
            // Unlike showSharePopup, this popup can be dismissed, and the holder gets statistics
            // info for page "300" before it is shown.
            shareView.setDismissEnabled(true);
            shareView.setClickCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    sharePopup.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            shareView.setOnHideListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    onShareClicked();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            shareView.setOnShowListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    StatisticsReporter.report(getRoomView(), "21", "2116");
                    onReportClicked();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            sharePopup.setContent(shareView);
            sharePopup.setStatInfo(StatisticsReporter.getPageName("300"), "21", getRoomView());
            sharePopup.show(Gravity.BOTTOM);
        }
    }

    /**
     * Does not check viewCreated; the task runs only at the next notifyViewCreated.
     */
    public void addPendingTask(Task2 taskKE) {
        pendingTasks.add(taskKE);
    }

    @Override
    public RelativeLayout.LayoutParams buildLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(-1, -1);
        lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // When the type passes hasFlagTwo, only the top margin is set. Otherwise, room status 2
        // returns with no margins at all.
        if (TypeCodeMapper.hasFlagTwo(getFragmentType())) {
            lps.topMargin = getTopMargin();
        } else {
            int status = getRoomStatus();

            if (status == 2) {
                return lps;
            }

            lps.topMargin = getTopMargin();

            // The bottom margin is fallbackScreenHeight minus statusBarHeight, the top margin, and
            // either 9/16 (types 2 and 9) or 3/4 (the listed types) of minScreenHeight. For
            // example, with heights 1920, 60 and 1080 and a top margin of 0, type 2 gives 1920 -
            // 60 - 607.5 = 1252.5, cast to 1252, and type 14 gives 1920 - 60 - 810 = 1050. Other
            // types keep a bottom margin of 0.
            if (getRoomType() == 2 || getRoomType() == 9) {
                lps.bottomMargin = (int) (CommonConfig.fallbackScreenHeight - CommonConfig.statusBarHeight
                        - CommonConfig.minScreenHeight * 9.0F / 16.0F - getTopMargin());
            } else if (getRoomType() == 1 || getRoomType() == 14 || getRoomType() == 17 || getRoomType() == 23
                    || getRoomType() == 24 || getRoomType() == 31 || getRoomType() == 27) {
                lps.bottomMargin = (int) (CommonConfig.fallbackScreenHeight - CommonConfig.statusBarHeight
                        - CommonConfig.minScreenHeight * 3.0F / 4.0F - getTopMargin());
            }
        }
        return lps;
    }

    protected int getTopMargin() {
        return 0;
    }

    @Override
    public void switchRoom(long roomId, int rs, int st) {
        DebugLog.debug("hsw", "isOtherRoom " + roomId + ",rs=" + rs + ",st=" + st);
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onRoomResume() {

    }

    @Override
    public void onRoomStop() {

    }

    /**
     * Returning false leaves the key event unconsumed; subclasses override this to take keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onStateChanged(int type, int value) {

    }

    public void onVisibilityChanged(boolean visible){

    }

    public void onUserVisibleChanged(boolean isUserVisible) {

    }

    @Override
    public void onClose() {

    }

    /** A fragment takes room events while it is attached and enabled in RoomFragmentManager. */
    public boolean isFragmentActive() {
        return isAdded() && RoomFragmentManager.getInstance().isFragmentEnabled(getFragmentType());
    }

    /** The room controller that the room's menus and dialogs talk to. */
    public RoomController getRoomListener() {
        // Casts the presenter, so a presenter that does not implement RoomController throws
        // ClassCastException here.
        return (RoomController) presenter;
    }

    /**
     * Each dispatch method forwards to its matching hook, so subclasses override the hooks rather
     * than these methods.
     */
    @Override
    public void dispatchStart() {
        onRoomStart();
    }

    @Override
    public void dispatchStop() {
        onRoomStop();
    }

    @Override
    public void dispatchShow() {
        onPageShow();
    }

    @Override
    public void dispatchHide() {
        onPageHide();
    }

    @Override
    public void dispatchResume() {
        onRoomResume();
    }

    @Override
    public void dispatchPause() {
        onRoomPause();
    }

    @Override
    public void dispatchDestroy() {
        onRoomDestroy();
    }

    @Override
    public void dispatchFinish() {
        onClose();
    }

    @Override
    public void dispatchNewIntent(Intent intent, boolean brandChanged) {
        onNewRoomIntent(intent, brandChanged);
    }

    /** The room's clock tick, in seconds, through the state hook (type 0). */
    @Override
    public void dispatchTimer(long time) {
        // Truncating division gives whole seconds: 65,999 ms becomes 65.
        onStateChanged(0, (int) (time / 1000));
    }

    /** The room's mode through the state hook (type 1). */
    @Override
    public void dispatchMode(int modeId) {
        onStateChanged(1, modeId);
    }

    @Override
    public void dispatchEvent(int roomState, boolean isPopup, long roomId, int rst) {
        onRoomInfoCallback(roomState, isPopup, roomId, rst);
    }

    // Room events the fragments take as they need: nothing to do unless a subclass overrides them.

    /** The type code the room's flags are read from: the fragment type. */
    @Override
    public int getRoomTypeCode() {
        return getFragmentType();
    }

    @Override
    public int getRoomMode() {
        // Mode 0 when there is no room view.
        return getRoomView() == null ? 0 : getRoomView().getRoomMode();
    }

    @Override
    public boolean onBackPressed(boolean activityWillFinish) {
        // Returning false does not claim the back press.
        return false;
    }

    @Override
    public void onNewRoomIntent(Intent data, boolean b) {
    }

    @Override
    public void onTabSelected(int tabIndex) {
    }

    @Override
    public void onRoomEnter() {
    }

    @Override
    public void onRoomRefresh() {
    }

    @Override
    public void onRoomStart() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRoomIdChanged(long roomId) {
    }

    @Override
    public void onRoomLeave() {
    }

    @Override
    public void onRoomPause() {
    }

    @Override
    public void onRoomCreated() {
    }

    @Override
    public void onRoomDestroy() {
    }

    // Video, system UI and account hooks of the room fragments.

    public void onVideoPrepareEnd() {
    }

    public void onVideoReady() {
    }

    public void onVideoBufferingUpdate(int progress) {
    }

    public void onSurfaceViewChanged(int width, int height) {
    }

    public void onFullScreenChanged(boolean fullScreen) {
    }

    public void onSystemUiVisibility(boolean visible) {
    }

    public void onSystemUiAutoVisibility(boolean visible) {
    }

    public void onAccountChanged() {
    }

    public void onLogout() {
    }

    public void showFirstRechargeDialog() {
    }

    /** The room background; none unless a subclass supplies one. */
    public Drawable getBackgroundDrawable() {
        return null;
    }
}
