/*
 * Runs the room's turntable game UI: an actor setup panel and a playing board, both built on a
 * view inflated from a ViewStub at construction, plus a mini float pop, a rules pop and
 * confirmation dialogs. Panel and board events become room messages sent through roomListener or
 * calls on the TimerCallback. Updates enter through updateWheelStatus, updateWheelCount and
 * showWheelResult, which post their UI work to the main thread. Whether a game is running is read
 * from the CommonSetting status, which onRoomLoaded resets to 0 before it asks for the current
 * state, and isActor decides which layout shows. release tears down the popups and layouts on
 * destroy, clearRoomId and room switch.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.poplayout.WheelPanMiniPop;
import com.galmeto.meshow.room.poplayout.WheelRulePop;
import com.galmeto.meshow.struct.WheelPanResult;
import com.galmeto.meshow.struct.WheelPanStatus;

public class WheelPanController extends BasePanel {
    private final Context context;
    private final View rootView;
    private final RoomCallback roomListener;
    private final TimerCallback wheelCallback;
    /**
     * Anchored on the inflated wheel view and hosts only the float pop; the rules pop is shown
     * through rootPopup instead.
     */
    private PopupHelper wheelPopupManager;
    private PopupHelper rootPopup;
    private WheelPanSetView wheelPanel;
    private RoomWheelPanel wheelBoard;
    private View wheelView;
    private ViewStub wheelStub;
    private WheelPanMiniPop floatPopup;
    private WheelRulePop tipPopup;
    /**
     * True when the logged-in user owns the room; it is set in onRoomLoaded and stays false until
     * then.
     */
    private boolean isActor;

    public WheelPanController(Context context, PopupHelper rootPopup, View rootView, RoomCallback roomListener, TimerCallback wheelCallback) {
        this.context = context;
        this.rootPopup = rootPopup;
        this.rootView = rootView;
        this.roomListener = roomListener;
        this.wheelCallback = wheelCallback;
        initWheelPan();
    }

    private void initWheelPan() {

        // If the lookup or inflate throws, for example because no stub is found and wheelStub is
        // null, the method returns and every view field stays null. The update methods check these
        // fields and then do nothing.
        if (wheelStub == null) {
            try {
                wheelStub = rootView.findViewById(ResUtil.getIdResId("kk_room_wheel_pan_layout"));
                wheelView = wheelStub.inflate();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // The setup panel, the board and the float helper all work on the same inflated view.
        wheelPanel = new WheelPanSetView(context, wheelView);
        wheelBoard = new RoomWheelPanel(context, wheelView);
        wheelPopupManager = new PopupHelper(wheelView);
        // 主播面板监听
        wheelPanel.setListener(new WheelPanSetView.WheelPanSetListener() {

            @Override
            public void onRuleClicked() {
                showTipPopup();
            }

            @Override
            public void onGameStarted(long mId, long price, int count) {
                // 游戏开始
                if (roomListener != null) {
                    roomListener.sendMessage(RoomMessageBuilder.buildTurntableJoinConfigRequest(mId, price, count));
                }
            }

            @Override
            public void onTrackEvent(String action) {
                // The action text is shown as an error dialog; showError ignores empty text.
                showError(action);
            }
        });

        // 转盘面板监听
        wheelBoard.setListener(new RoomWheelPanel.WheelListener() {
            @Override
            public void onHideGame() {
                // Hiding the board brings up the float pop, and clicking that pop restores the
                // board.
                runOnMainThread(() -> showWheelPopup());
            }

            @Override
            public void onJoinRequest(long userId) {
                if (roomListener != null) {
                    roomListener.sendMessage(RoomMessageBuilder.buildTurntableJoinRequest(userId));
                }
            }

            @Override
            public void onSpin(long userId) {
                if (roomListener != null) {
                    // This board event sends the exit request, not a join.
                    roomListener.sendMessage(RoomMessageBuilder.buildTurntableExitRequest(userId));
                }
            }

            @Override
            public void onSendGift() {
                if (wheelCallback != null) {
                    wheelCallback.onStart();
                }
            }

            @Override
            public void onRuleClicked() {
                showTipPopup();
            }

            @Override
            public void showMessage(String msg) {
                showError(msg);
            }

            @Override
            public void onStartGame(long count, long playerLimit, int secondsLeft) {
                // The arguments are ignored, and the board is redrawn with a null status.
                updateWheelStatus(null);
            }

            @Override
            public void onPlayerEntered() {
                // The new-player badge shows only to the actor, and only while the float pop is
                // up.
                if (floatPopup != null && wheelPopupManager != null && wheelPopupManager.isShowing() && isActor) {
                    floatPopup.showNewBadge();
                }
            }

            @Override
            public void onPanelShown() {
                // Showing the board closes the float pop.
                if (wheelPopupManager != null && wheelPopupManager.isShowing()) {
                    wheelPopupManager.dismiss();
                }
            }

            @Override
            public void onPlayerSelected(long playerId) {
                if (wheelCallback != null) {
                    wheelCallback.onTick(playerId);
                }
            }
        });
    }

    /**
     * Dismisses both helpers, hides the setup layout, and hides and resets the board, skipping any
     * object that is null. No field is set to null, so later calls still reach these objects.
     */
    private void release() {
        if (rootPopup != null) {
            rootPopup.dismiss();
        }
        if (wheelPopupManager != null) {
            wheelPopupManager.dismiss();
        }
        if (wheelPanel != null) {
            wheelPanel.hideLayout();
        }
        if (wheelBoard != null) {
            wheelBoard.hidePlayingLayout();
            wheelBoard.resetWheel();
        }
    }

    private void showWheelPopup() {
        // Shows only while a game runs and the float pop is not already up; the pop instance is
        // reused across shows.
        if (!isWheelEnabled() || wheelPopupManager == null || wheelPopupManager.isShowing())
            return;
        if (floatPopup == null) {
            floatPopup = new WheelPanMiniPop(context);
        }
        wheelPopupManager.show(floatPopup);
        wheelPopupManager.setFocusable(false);
        wheelPopupManager.showAtAnchor();
        // A click logs under page 401 for the actor or 300 for others, closes the pop and redraws
        // the board with a null status.
        floatPopup.setListener(() -> {
            logEvent(isActor ? "401" : "300", "wheel_game_float_click");
            wheelPopupManager.dismiss();
            updateWheelStatus(null);
        });
    }

    private void showTipPopup() {
        if (rootPopup == null) return;
        if (tipPopup == null) {
            tipPopup = new WheelRulePop(context);
        }
        rootPopup.show(tipPopup);
        rootPopup.showAtGravity(Gravity.CENTER);
        // The rules pop's listener only dismisses the root helper.
        tipPopup.setListener(() -> rootPopup.dismiss());
    }

    /**
     * Shows the same dialog as handleBackPressed, but whether or not a game is running. Confirm
     * logs and exits the room; cancel logs and closes the dialog.
     */
    public void confirmBack() {
        AppUtils.showDialogFull(context, null, AppUtils.getStringRes(R.string.kk_wheel_pan_ing_back_tip), AppUtils.getStringRes(R.string.kk_confirm),
                (dialog, which) -> {
                    logEvent(isActor ? "wheel_close_actor_page" : "wheel_close_player_page", "confirm");
                    dialog.dismiss();
                    if (roomListener != null) roomListener.exitRoom();
                }, AppUtils.getStringRes(R.string.kk_cancel), ((dialog, which) -> {
                    logEvent(isActor ? "wheel_close_actor_page" : "wheel_close_player_page", "cancel");
                    dialog.dismiss();
                }), true);
    }

    @Override
    public void destroy() {
        super.destroy();
        release();
    }

    public void updateWheelCount(long playerCount) {
        // Skips when the board was never built or when the activity holding rootView is no longer
        // alive.
        if (wheelBoard == null || !AppUtils.isActivityAlive(AppUtils.getActivityFromView(rootView)))
            return;
        runOnMainThread(() -> wheelBoard.onUserJoined(playerCount));
    }

    /**
     * The game counts as running only while the wheel pan status is 1 (set when a wheel starts).
     */
    public boolean isWheelEnabled() {
        return CommonSetting.getInstance().getWheelPanStatus() == 1;
    }

    /**
     * 转盘 状态查询
     */
    public void notifyWheelState() {
        if (roomListener != null) {
            roomListener.sendMessage(RoomMessageBuilder.buildTurntableStatusRequest());
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        if (room == null) return;
        // Resetting to 0 on every room load means a previous room's game does not count as running
        // until the status is set again.
        CommonSetting.getInstance().setWheelPanStatus(0);
        // The user is the actor when the room owner id equals the logged-in user id.
        isActor = room.getUserId() == AppSettings.getInstance().getUserId();
        notifyWheelState();
    }

    public void showError(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (!AppUtils.isActivityAlive(AppUtils.getActivityFromView(rootView))) return;
        runOnMainThread(() -> AppUtils.buildDialog(context, null, msg, context.getString(R.string.kk_confirm), (dialog, which) -> {
            // Only messages that contain this phrase log the refund-page confirm event; every
            // message closes on confirm.
            if (msg.contains("Due to an error")) {
                logEvent("wheel_refound_page", "confirm");
            }
            dialog.dismiss();
        }, null, null, false, false).show());
    }


    @Override
    public void clearRoomId() {
        super.clearRoomId();
        release();
    }

    public void updateWheelStatus(WheelPanStatus wheelPanStatus) {
        // Needs every dependency and a live activity, otherwise the update is dropped.
        if (wheelPanel == null || wheelBoard == null || rootView == null || context == null || wheelPopupManager == null || !AppUtils.isActivityAlive(AppUtils.getActivityFromView(rootView)))
            return;
        runOnMainThread(() -> {
            // For the actor, a running game shows the board and hides setup, and no game shows
            // setup so one can be configured. Non-actors always get the board, whatever the
            // status. The board is told whether the float pop is up.
            if (isActor) {
                if (isWheelEnabled()) {
                    wheelPanel.hideLayout();
                    wheelBoard.showPlayingLayout(wheelPanStatus, wheelPopupManager.isShowing());
                } else {
                    wheelBoard.hidePlayingLayout();
                    wheelPanel.showLayout();
                }
            } else {
                wheelPanel.hideLayout();
                wheelBoard.showPlayingLayout(wheelPanStatus, wheelPopupManager.isShowing());
            }
        });
    }

    public void showWheelResult(WheelPanResult result) {
        // Needs a non-null result, a built board and a live activity.
        if (result == null || wheelBoard == null)
            return;
        if (!AppUtils.isActivityAlive(AppUtils.getActivityFromView(rootView))) return;
        runOnMainThread(() -> wheelBoard.showResult(result));
    }

    @Override
    public boolean handleBackPressed(boolean isSlideMenu) {
        // While a game runs, back is consumed by returning true and the dialog decides whether to
        // exit; otherwise the base class decides.
        if (isWheelEnabled()) {
            AppUtils.showDialogFull(context, null, AppUtils.getStringRes(R.string.kk_wheel_pan_ing_back_tip), AppUtils.getStringRes(R.string.kk_confirm),
                    (dialog, which) -> {
                        logEvent(isActor ? "wheel_close_actor_page" : "wheel_close_player_page", "confirm");
                        dialog.dismiss();
                        if (roomListener != null) roomListener.exitRoom();
                    }, AppUtils.getStringRes(R.string.kk_cancel), ((dialog, which) -> {
                        logEvent(isActor ? "wheel_close_actor_page" : "wheel_close_player_page", "cancel");
                        dialog.dismiss();
                    }), true);
            return true;
        }
        return super.handleBackPressed(isSlideMenu);
    }

    @Override
    public void onRoomSwitched(RoomInfo3 room) {
        // The base handling runs first, then release closes the popups and resets the board.
        super.onRoomSwitched(room);
        release();
    }

    private void logEvent(String pageId,String eid){
        StatisticsReporter.insertNormalPage(pageId,eid);
    }
}
