/*
 * Drives the guest side of a one-to-one paid video call on top of One2OneRoomBase, reacting to
 * callbacks from the channel layer, the message server and billing. The constructor puts the room
 * into the waiting state (roomSourceType 2). A charge notice stores the pay type and price and
 * starts the push after 500 ms. When the room user's remote video arrives, the room moves to the
 * live state (3) after 300 ms and the timer starts with the stored charge info. Settlement, charge
 * errors, channel errors and the peer's source change each end in finishRoom, usually after
 * notifying the peer through OneIMSender and showing a toast or dialog.
 */
package com.galmeto.meshow.room.one.room;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CallRoomReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onetoone.OneIMSender;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloMsgSender;
import com.galmeto.meshow.struct.GiftItem;

import java.util.HashMap;

/**
 * The type argument makes bottomController a One2OneGuestController, built by
 * createBottomController, so guest-only calls such as setChargeInfo and startCountdown need no
 * cast.
 */
public class One2OneRoomPresenter extends One2OneRoomBase<One2OneGuestController> {

    public One2OneRoomPresenter(One2OneRoom activity, View rootView, RoomNode roomNode) {
        super(activity, rootView, roomNode, false);
        // An empty or missing gift map means startup data was never loaded, so the startup tasks
        // are run again before the room needs gift data.
        HashMap<Integer, Gift> gifts = GiftManager.getInstance().getGiftMap();
        if (gifts == null || gifts.size() == 0) {
            AppUtils.initStartupTasks();
        }
        // Entering the waiting state here means any later setStateReady call returns early,
        // because roomSourceType is already 2.
        setStateReady();
        setMicState(true);
    }

    private void initPhoneListener() {
        // The live state is set on the bottom controller only when mirroring is disabled; with
        // mirroring enabled this method does nothing.
        if (!PushSettings.getInstance().isMirrorEnabled()) {
            if (bottomController != null) {
                bottomController.setLiveState(true);
            }
        }
    }

    /**
     * The local push is stopped before the server is told the customer closed, so no video keeps
     * flowing after the close message.
     */
    private void exitRoom() {
        stopPush();
        PomeloMsgSender.customerClose();
    }

    private void leaveFragmentChannel() {
        // The request code is passed as it stands to whatever is registered under the
        // "One2OneFragment" key.
        CallbackRegistry.getInstance().sendRequest("One2OneFragment", -65470);
    }

    // state 2: waiting for the call to connect
    private void setStateReady() {
        // The guard makes the transition idempotent, so the popup is dismissed only on the first
        // entry into state 2.
        if (roomSourceType == 2) {
            return;
        }
        roomSourceType = 2;
        popupWindow.dismiss();
    }

    // state 3: remote video is showing
    private void showRemoteVideo() {
        // Video callbacks can repeat, and the guard keeps the live timer from being restarted. The
        // charge info is not pushed to the controller again after the first call.
        if (roomSourceType == 3)
            return;
        roomSourceType = 3;
        bottomController.hideFloatTip();
        // payType and chargeAmount are the values stored by onCharge or onPriceChanged. If neither
        // has run yet, the base-class values are shown.
        bottomController.setChargeInfo(payType, chargeAmount);
        bottomController.startLiveTimer();
        closeBottomPanel();
        messagePresenter.stopScroll();
    }

    private void startCountdown(int leftTime, int price) {
        bottomController.startCountdown(leftTime, price);
    }

    @Override
    protected void onIncomingCall() {
        exitRoom();
    }

    @Override
    protected void onPushReady() {
        if (activity == null) {
            return;
        }
        // The camera permission dialog is shown and camera switching is disabled. The room is
        // still marked live, so the call can go on without a working camera.
        AppUtils.showDialogRes(activity, R.string.kk_permission_camera);
        if (bottomController != null) {
            bottomController.setCameraSwitchEnabled(false);
            bottomController.setLiveState(true);
        }
    }

    @Override
    protected void onChannelJoined(String channel, int uid) {
    }

    @Override
    protected void onPushConnectionLost() {
        // The application context is used for the toast so it can still show while finishRoom
        // tears down the activity.
        AppUtils.showToastCompat(activity.getApplicationContext(), R.string.kk_one2one_network_bad_and_finish);
        finishRoom();
    }

    @Override
    protected void onCameraFailed() {
        exitRoom();
    }

    @Override
    protected void onLocalVideo(long userId, SurfaceView view) {
    }

    @Override
    public void setInputEnabled(int state) {
        super.setInputEnabled(state);
        if (roomController != null) {
            roomController.onKeyboardShow(state);
        }
        // The state value is used directly as the bottom margin of the gift number input, lifting
        // it above the keyboard. For example, state 600 gives a margin of 600, and clearInputFlag
        // later resets it to 0.
        LinearLayout mInputLayout = (LinearLayout) activity.findViewById(R.id.gift_num_layout);
        if (mInputLayout != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, state);
            mInputLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initRoom() {
        super.initRoom();
        if (bottomController != null) {
            // The listener lets the bottom panel move its views while the controller's popup is up
            // and restore them when it closes.
            bottomController.setStateListener(new One2OneGuestController.RoomStateListener() {
                @Override
                public void onPopupShown() {
                    if (bottomPanel != null) {
                        bottomPanel.onViewsMoved();
                    }
                }

                @Override
                public void onPopupDismissed() {
                    if (bottomPanel != null) {
                        bottomPanel.resetViews();
                    }

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitRoom();
    }

    @Override
    public void onRoomSourceChanged(long userId, int roomSource) {
        // Only a change for this room's peer matters. The new roomSource value is ignored, and the
        // room always closes.
        if (userId == this.userId) {
            leaveFragmentChannel();
            roomUi.hideVideoLoading();
            finishRoom();
        }
    }

    @Override
    protected void stopPush() {
        // The live timer is stopped even if the channel never became ready.
        if (bottomController != null)
            bottomController.stopLiveTimer();
        if (roomUi != null && roomUi.isChannelReady()) {
            roomUi.pauseChannel();
            // After the channel is paused, the engine is resumed unless the push settings report a
            // mic state of 1.
            if (PushSettings.getInstance().getMicState() != 1) {
                roomUi.resumeEngine();
            }
        }
    }


    @Override
    protected void onRemoteVideo(long peerId, SurfaceView view) {
        // A surface for the current user goes into slot 1 of the room UI. A surface for the room's
        // peer becomes the big view, and ids matching neither are dropped.
        if (peerId == AppSettings.getInstance().getCurrentUserId()) {
            roomUi.attachSurface(view, 1);
        } else if (peerId == userId) {
            roomUi.setBigSurface(view);
            // The live-state switch is delayed 300 ms after the big surface is set. The state
            // change runs on the main handler, not inside the video callback.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRemoteVideo();
                }
            }, 300);
        }
    }

    @Override
    protected void onRoomClose() {
    }

    @Override
    protected void startPush() {
        // Nothing happens if the channel is already ready, so repeated calls from onCharge or the
        // deferred task do not join twice.
        if (roomUi != null && !roomUi.isChannelReady()) {
            if (!roomUi.isPreviewing()) {
                // Without an appId or channelId the join is deferred. The Task2 stored in
                // runAfterGetConfig calls startPush again, which then passes this check once both
                // values are set.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
                    runAfterGetConfig = new Task2() {
                        @Override
                        public void execute() {
                            startPush();
                        }
                    };
                    return;
                }
                roomUi.setAppIdAndChannelId(appId, channelId);
            }
            // When a preview is already running, the stored app and channel ids are not set again
            // before joining.
            roomUi.joinChannel(null);
        }
    }

    @Override
    public void onDestroy() {
        // The fragment channel is left before the base class destroys the room.
        leaveFragmentChannel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected Region2 getVideoRegion(long userId) {
        return null;
    }

    @Override
    protected void onPushCodeRate(int codeRate) {
    }

    @Override
    protected One2OneGuestController createBottomController() {
        return new One2OneGuestController(activity, rootView, popupWindow, roomUi, oneRoomListener);
    }

    @Override
    protected void initUserInfoLayout() {
        super.initUserInfoLayout();
        // Tapping the name or the avatar reports the same page event, "50508".
        TextView tvName = (TextView) userInfoLayout.findViewById(R.id.name);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.insertNormalPage(activity, "505", "50508");
            }
        });
        // The nickname is passed through AppUtils.limitLength with a limit of 11 before display.
        tvName.setText(AppUtils.limitLength(roomNode.nickName, 11));

        ((TextView) userInfoLayout.findViewById(R.id.online_info)).setText(roomNode.cityName);

        CircleImageView avatar = (CircleImageView) userInfoLayout.findViewById(R.id.avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsReporter.insertNormalPage(activity, "505", "50508");
            }
        });
        GlideImageUtil.loadAvatarObject(activity, roomNode.avatar, avatar);

        // The plain follow view is always hidden. Following happens only through follow_text,
        // which is hidden when the current user already follows this peer.
        final View follow = userInfoLayout.findViewById(R.id.follow);
        follow.setVisibility(View.GONE);
        final TextView followText = (TextView) userInfoLayout.findViewById(R.id.follow_text);
        followText.setVisibility(View.VISIBLE);
        if (AppSettings.getInstance().isFollowing(userId)) {
            followText.setVisibility(View.GONE);
        } else {
            followText.setVisibility(View.VISIBLE);
            followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDispatcher.getInstance().submit(new UserRelationTask(activity, AppSettings.getInstance().getCurrentUserId(),
                            userId, new ResultCallback2<FollowFansParser>() {
                        @Override
                        public void onResult(final FollowFansParser parser) throws Exception {
                            // A result code of 0 is the only case that hides the follow text and
                            // shows a toast. Other codes leave the text in place so the user can
                            // tap again.
                            if (parser.getResultCode() == 0) {
                                ((TextView) userInfoLayout.findViewById(R.id.follow_text)).setVisibility(View.GONE);
                                AppUtils.showToastCompat(activity, R.string.kk_follow_success);
                            }
                        }
                    }));
                }
            });
            // The "50506" page event is reported only when the follow option is offered.
            StatisticsReporter.insertNormalPage(activity, "505", "50506");
        }
    }

    @Override
    public void onSettlement(int type, long userId, int reason) {
        super.onSettlement(type, userId, reason);
        // The end notice carries this room's peer id, not the userId parameter, together with the
        // settlement reason.
        OneIMSender.sendVideoEnd(this.userId, reason);
        // Types 1–3, 4, 5/8 and 6/9 each pick a toast. Any other type shows no message, but the
        // room still finishes below.
        switch (type) {
            case 1:
            case 2:
            case 3:
                AppUtils.showToastCompat(activity, R.string.kk_onw2one_actor_close_talk);
                break;
            case 4:
                AppUtils.showToastCompat(activity, R.string.kk_one2one_network_bad_and_finish);
                break;
            case 5:
            case 8:
                AppUtils
                        .showToastCompat(activity, R.string.kk_actor_get_out_of_line);
                break;
            case 6:
            case 9:
                AppUtils.showToastCompat(activity, R.string.kk_you_get_out_of_line);
                break;
        }
        finishRoom();
    }

    @Override
    public void onChannelError(int error) {
        super.onChannelError(error);
        AppUtils.showShortToastCompat(activity, activity.getResources().getString(R.string.kk_one2one_loginroom_failed) + "(" + error);
        if (bottomController != null) {
            bottomController.stopLiveTimer();
        }
        OneIMSender.sendCancel(this.userId);
        finishRoom();
    }

    @Override
    public void onChargeError(int type) {
        // The cancel is sent to the peer before any dialog appears, so the peer is notified even
        // if the user never answers.
        OneIMSender.sendCancel(this.userId);
        switch (type) {
            // Both buttons end the room, and the first also opens the payment screen after
            // finishing. The final false argument is passed to showDialogFull as given.
            case 4:
                AppUtils.showDialogFull(activity, null,
                        AppUtils.getStringRes(R.string.kk_money_not_enough),
                        AppUtils.getStringRes(R.string.kk_charge_immediately),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishRoom();
                                AppUtils.openPaymentNoRoom(activity);
                            }
                        }, AppUtils.getStringRes(R.string.kk_s_i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishRoom();
                    }
                }, false);
                break;
            case 8:
                AppUtils.showDialogFull(activity, null,
                        AppUtils.getStringRes(R.string.kk_server_exception),
                        AppUtils.getStringRes(R.string.kk_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishRoom();
                            }
                        }, null, null, false);
                break;
            // The busy dialog from CallRoomReq closes the room when its button is clicked.
            case 6:
                CallRoomReq.showBusyDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishRoom();
                    }
                });
                break;
            case 5:
                // The dialog is neither cancelable nor closed by outside touches, so the room
                // finishes only through the button.
                KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(activity);
                builder.setMessage(AppUtils.getStringRes(R.string.kk_change_actor));
                builder.setMessageGravity(Gravity.CENTER);
                builder.setCancelable(false);
                builder.setPositiveButton(AppUtils.getStringRes(R.string.kk_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finishRoom();
                    }
                });
                KkDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            default:
                // Unlisted error types finish the room at once after a short toast, with no
                // dialog.
                AppUtils.showShortToastCompat(activity, AppUtils.getStringRes(R.string.kk_have_a_problem));
                finishRoom();
                break;
        }
    }

    @Override
    protected void joinRoom() {
        // The video request for this peer is sent together with a request for the gift list.
        PomeloMsgSender.requestVideo(userId);
        PomeloMsgSender.getGiftList();
    }

    @Override
    protected void onPushConnectionInterrupted() {
        AppUtils.showToastCompat(activity.getApplicationContext(), R.string.kk_one2one_network_poor);
    }

    @Override
    public void onBalance(long balance) {
        // The call's balance (71100009) is kept as the user's money, which the gift panel shows,
        // and sent in the event as both string fields.
        AppSettings.getInstance().setMoney(balance);
        MessageEvent event = new MessageEvent(10005030, 0, 0, balance + "",
                balance + "", null);
        EventBus2.getInstance().post(event);
    }

    @Override
    public void clearInputFlag() {
        super.clearInputFlag();
        if (roomController != null) {
            roomController.onKeyboardHide();
        }
        LinearLayout mInputLayout = (LinearLayout) activity.findViewById(R.id.gift_num_layout);
        if (mInputLayout != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mInputLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mInputLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onChannelReady(long userId, String channelId, String appId) {
        super.onChannelReady(userId, channelId, appId);
    }

    @Override
    public void onCharge(int payType, int price) {
        super.onCharge(payType, price);
        // The new pay type and price are stored first. showRemoteVideo later copies them into the
        // bottom controller.
        this.payType = payType;
        this.chargeAmount = price;
        // After a 500 ms delay, startPush runs, followed by initPhoneListener. If config is
        // missing, the push is still deferred by startPush.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPush();
                initPhoneListener();
            }
        }, 500);
    }

    @Override
    public void onPriceChanged(int price, int payType) {
        super.onPriceChanged(price, payType);
        this.payType = payType;
        this.chargeAmount = price;
        // Unlike onCharge, a price change reaches the controller right away, so the shown rate
        // updates mid-call.
        if (bottomController != null) {
            bottomController.setChargeInfo(this.payType, this.chargeAmount);
        }
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        super.onUserInfo(userInfo);
        CircleImageView avatar = (CircleImageView) userInfoLayout.findViewById(R.id.avatar);

        // The online_info text set by initUserInfoLayout is replaced by the City.getCityName
        // result. A default city string is used when that result is empty.
        String gender = City.getCityName(userInfo.getGender(), false);
        if (TextUtils.isEmpty(gender)) {
            gender = activity.getString(R.string.kk_room_cityname_default);
        }

        ((TextView) userInfoLayout.findViewById(R.id.online_info)).setText(gender);
        // The avatar is reloaded from the value returned by getName, replacing the roomNode avatar
        // loaded earlier.
        GlideImageUtil.loadAvatarObject(activity, userInfo.getName(), avatar);
    }

    @Override
    public void onTimeLeft(int leftTime, int price) {
        super.onTimeLeft(leftTime, price);
        // The remaining time and price go straight to the bottom controller's countdown.
        startCountdown(leftTime, price);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (roomController != null) {
            // The room controller is told the gift list is ready after the base class refreshes.
            roomController.onGiftListReady();
        }
    }

    @Override
    protected void onMicOn() {
        roomController.showGiftPanel();
    }

    @Override
    public void onText(String message) {
        super.onText(message);
    }

    @Override
    public void onGift(GiftItem giftItem) {
        super.onGift(giftItem);
        // A gift message is added only when both the room controller and roomInfo exist. It uses
        // the current user's info bean from CommonSetting.
        if (roomController != null && roomInfo != null) {
            roomController.addGiftMessage(activity, giftItem, CommonSetting.getInstance().getUserInfoBean(), roomInfo);
        }
    }
}
