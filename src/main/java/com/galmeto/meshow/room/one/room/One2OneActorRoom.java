/*
 * Drives the host side of a one-to-one video room. It fetches a push address, joins the video
 * channel, and moves the screen between three states held in roomSourceType: ready to go live,
 * waiting for a caller, and connected. Server events arriving through the base class callbacks
 * (user info, settlement, warnings, price and time updates) switch those states and update the
 * bottom bar. Incoming gifts are merged into a pending item and then moved, newest first, into a
 * list shown by a gift popup. Reports on the connected user go through a screen-capture
 * controller, and a successful report ends the live session.
 */
package com.galmeto.meshow.room.one.room;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.parser.RoomPushUrlParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.MemberStatusTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.ReportInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onetoone.PomeloManager;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloMsgSender;
import com.galmeto.meshow.room.poplayout.ActorGiftPopup;
import com.galmeto.meshow.room.poplayout.OneToOneActorMorePop;
import com.galmeto.meshow.room.overlay2.ScreenReportController;
import com.galmeto.meshow.struct.GiftItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the shared room base with the host bottom bar. The state-switch methods touch
 * moreButton, closeButton, userInfoLayout and bottomController without null checks, so those must
 * exist before any of them runs, including the one called from the constructor.
 */
@NBSInstrumented
public class One2OneActorRoom extends One2OneRoomBase<One2OneActorBottomBar> {

	private static final String TAG = One2OneActorRoom.class.getSimpleName();

	// 主播推流地址
	private String pushUrl;

	private ImageView followButton;

	private ImageView moreButton;
	private ImageView closeButton;
	private OneToOneActorMorePop moreMenuPopup;
	ActorGiftPopup giftPopup;

	/**
	 * Caller profile, set by onUserInfo and cleared at the end of onSettlement. While it is null,
	 * reports are skipped and no remote video is treated as the caller's.
	 */
	private UserInfo oppositeUser;

	/**
	 * Received gifts, newest at index 0. The list is created in initRoom, so initRoom must run
	 * before onGift, exitLive or onDestroy.
	 */
	private List<GiftItem> giftList;
	/**
	 * Gift that is still collecting repeats of the same id. It is not yet in giftList and moves
	 * there when a different gift arrives or when flushPendingGift runs.
	 */
	private GiftItem pendingGift;
	private ScreenReportController reportPresenter;

	/**
	 * The push address is requested at once and arrives asynchronously, and the screen starts in
	 * the ready-to-live state.
	 */
	public One2OneActorRoom(One2OneRoom room, View rootView, RoomNode roomNode) {
		super(room, rootView, roomNode, true);

		requestPushUrl();
		showReadyToLive();
	}

	private void dismissPopup() {
		if (popupWindow == null) {
			return;
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * The popup is built once and reused. Its first button only closes it, while the second closes
	 * it and opens the gift popup through onMicOn.
	 */
	private void showMoreMenu() {
		if (popupWindow == null) {
			return;
		}
		dismissPopup();
		if (moreMenuPopup == null) {
			moreMenuPopup = new OneToOneActorMorePop(activity, userId, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					dismissPopup();
					NBSActionInstrumentation.onClickEventExit();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					dismissPopup();
					onMicOn();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
		// The gift record entry appears only while waiting for a caller.
		moreMenuPopup.setGiftRecordVisible(roomSourceType == ROOMSOURCE_ONE2ONE_WAITING);
		popupWindow.show(moreMenuPopup);
		popupWindow.showAtGravity(Gravity.BOTTOM);
	}

	/**
	 * Has a single entry, which opens the reason list; a statistics event is logged each time the
	 * dialog opens.
	 */
	private void showReportDialog() {
		final ReportContextMenu menu = new ReportContextMenu(activity);

		menu.addItemRes(R.string.kk_user_report_title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				showReportReasons();
				menu.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		menu.showList();

		StatisticsReporter.insertNormalPage(activity, "505", "50507");
	}

	/**
	 * Each reason item passes its own code, 1 to 4 in order, to reportUser and then closes the
	 * menu.
	 */
	private void showReportReasons() {
		final ReportContextMenu menu = new ReportContextMenu(activity);
		menu.addItemRes(R.string.kk_user_report_red, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				reportUser(1);
				menu.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		menu.addItemRes(R.string.kk_user_report_yellow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				reportUser(2);
				menu.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		menu.addItemRes(R.string.kk_user_report_green, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				reportUser(3);
				menu.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		menu.addItemRes(R.string.kk_user_report_other, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				reportUser(4);
				menu.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		menu.enableNotice();
		menu.showList();
	}

	/**
	 * The result arrives on the callback. pushUrl changes only when the parser is non-null and
	 * reports code 0; otherwise it keeps its old value, and startPush keeps returning early while
	 * it is empty.
	 */
	private void requestPushUrl() {
		MemberStatusTask task = new MemberStatusTask(AppSettings.getInstance().getUserId(), PushSettings.getInstance().getIpConfigWay(), 1, new ResultCallback2<RoomPushUrlParser>() {

			@Override
			public void onResult(RoomPushUrlParser urlParser) throws Exception{
				if (urlParser != null && urlParser.getResultCode() == 0) {
					String pushUrl = urlParser.getPushUrl();
					int isRedirect = urlParser.getRedirect();
					int cdnType = urlParser.getCdnType();
					One2OneActorRoom.this.pushUrl = pushUrl;
					DebugLog.info(TAG, "==========1202 onResponse requestPushUrl pushUrl = " + pushUrl + " redirect = " + isRedirect + " cdnType = " + cdnType);
				}

			}
		});
		TaskDispatcher.getInstance().submit(task);
	}

	/**
	 * The engine is resumed, with its toast suppressed, only when the stored mic state is not 1.
	 * The mic flag is set to on in every case.
	 */
	private void turnMicOn() {
		if (PushSettings.getInstance().getMicState() != 1) {
			setShowMicToast(false);
			roomUi.resumeEngine();
		}
		setMicState(true);
	}

	/**
	 * Confirming the dialog stops the push and closes the room; onPushReady opens this dialog.
	 */
	private void showCameraPermission() {
		AppUtils.showConfirmDialogRes(activity, R.string.kk_permission_camera, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				stopPush();
				finishRoom();
			}
		});
	}

	/**
	 * Any dialog already held in loadingDialog is dismissed first because the field is
	 * overwritten. Confirming ends the session through exitLive, and cancelling only dismisses the
	 * dialog.
	 */
	private void showEndLiveConfirm() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = AppUtils.showDialogFull(activity, null, activity.getResources().getString(R.string.kk_one2one_confirm_end_live),
				activity.getResources().getString(R.string.kk_pk_end), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitLive();
					}
				}, activity.getResources().getString(R.string.kk_meshow_mic_end_mic_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				}, false);
	}

	/**
	 * Order matters because onBackPressed and onCameraFailed compare with <=, so ready (0) <
	 * waiting (1) < connected (3).
	 */
	private static final int ROOMSOURCE_ONE2ONE_CONNECTED = 3;
	private static final int ROOMSOURCE_ONE2ONE_WAITING = 1;
	private static final int ROOMSOURCE_ONE2ONE_LIVE_READY = 0;

	@Override
	protected void onIncomingCall() {
		exitLive();
	}

	/**
	 * Does nothing when roomUi is null or the channel is already ready. Example: with pushUrl set,
	 * no preview and appId empty, a task that calls startPush again is stored in runAfterGetConfig
	 * and the method returns. With both ids present, they are passed to roomUi and the channel is
	 * joined with pushUrl.
	 */
	@Override
	protected void startPush() {
		if (roomUi != null) {
			if (!roomUi.isChannelReady()) {
				if (TextUtils.isEmpty(pushUrl)) {
					return;
				}

				if (!roomUi.isPreviewing()) {
					if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
						// 频道配置未就绪，获取后重试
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
				roomUi.joinChannel(pushUrl);
			}
		}
	}

	/**
	 * The channel is paused and the mic turned on only while the channel is ready, so calling this
	 * again or before joining does nothing.
	 */
	@Override
	protected void stopPush() {
		if (roomUi != null && roomUi.isChannelReady()) {
			roomUi.pauseChannel();
			turnMicOn();
		}
	}

	/**
	 * Ends the current session but keeps the room open. The channel is paused, actorClose is sent,
	 * gift state is dropped and the queued flush is cancelled before the screen returns to ready.
	 */
	protected void exitLive() {
		stopPush();
		PomeloMsgSender.actorClose();
		giftList.clear();
		pendingGift = null;
		mainHandler.removeCallbacks(flushPendingGift);
		showReadyToLive();
	}

	@Override
	public void onCallEnd() {
		super.onCallEnd();
	}

	@Override
	protected void initRoom() {
		super.initRoom();
		giftList = new ArrayList<>();
		reportPresenter = new ScreenReportController(activity);
		// A successful report ends the session; a failed one is ignored.
		reportPresenter.setReportListener(new ScreenReportController.ReportListener() {
			@Override
			public void onReportSuccess() {
				DebugLog.info(TAG, "onReportSuccess");
				exitLive();
			}
			@Override
			public void onReportFailed(long requestCode) {
			}
		});
	}

	/**
	 * Results are also forwarded to the report controller, which started the screen-capture
	 * request in reportUser.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (reportPresenter != null) {
			reportPresenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * super runs first in every case. Example: in the ready state (0) the close button's click
	 * path runs, stopping the push and finishing the room; while waiting (1) the session ends;
	 * when connected (3) the host is asked to confirm first.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (roomSourceType <= ROOMSOURCE_ONE2ONE_LIVE_READY) {
			closeButton.performClick();
		} else if (roomSourceType == ROOMSOURCE_ONE2ONE_WAITING) {
			exitLive();
		} else {
			showEndLiveConfirm();
		}
	}

	/**
	 * The follow button opens the report dialog here. The close button stops the push and finishes
	 * the room.
	 */
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.follow) {
			showReportDialog();
		} else if (id == R.id.one2one_more_btn) {
			showMoreMenu();
		} else if (id == R.id.one2one_close_btn) {
			stopPush();
			finishRoom();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * The push is stopped before the base teardown. The gift state and flush timer are cleared
	 * afterwards so that no queued flush runs after destruction.
	 */
	@Override
	public void onDestroy() {
		stopPush();
		super.onDestroy();
		giftList.clear();
		pendingGift = null;
		mainHandler.removeCallbacks(flushPendingGift);
		if (reportPresenter != null) {
			reportPresenter.release();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The follow text is hidden and the follow icon shown, and all three buttons are wired to
	 * onClick.
	 */
	@Override
	protected void initUserInfoLayout() {
		super.initUserInfoLayout();

		followButton = (ImageView) findViewByRes(R.id.follow);
		findViewByRes(R.id.follow_text).setVisibility(View.GONE);
		followButton.setVisibility(View.VISIBLE);
		followButton.setOnClickListener(this);

		moreButton = (ImageView) findViewByRes(R.id.one2one_more_btn);
		moreButton.setOnClickListener(this);

		closeButton = (ImageView) findViewByRes(R.id.one2one_close_btn);
		closeButton.setOnClickListener(this);
	}

	/**
	 * Skipped when the push was cancelled. When the message connection is up, the host enters
	 * waiting and logs into its room by userId; otherwise a reconnect is started and an error
	 * toast shown, and the screen does not enter waiting.
	 */
	@Override
	protected void onRoomClose() {
		if (pushCancelled) {
			return;
		}
		if (PomeloManager.getInstance().isConnected()) {
			showWaiting();
			PomeloMsgSender.loginRoom(userId);
		} else {
			PomeloManager.getInstance().connect();
			AppUtils.showToastCompat(activity, R.string.kk_1v1_unconnect_error);
		}
	}

	/**
	 * The guard makes repeated calls, from onPaused and from the delayed remote-video task, apply
	 * only once. The view changes run 500 ms later and use the payType and chargeAmount stored by
	 * onCharge or onPriceChanged, while message scrolling starts at once.
	 */
	private void showConnected() {
		DebugLog.info(TAG, "showConnected ***  ");
		if (roomSourceType == ROOMSOURCE_ONE2ONE_CONNECTED) {
			return;
		}
		roomSourceType = ROOMSOURCE_ONE2ONE_CONNECTED;
		if(roomUi!=null)
			roomUi.setLayoutMode(1);

		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				moreButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				userInfoLayout.setVisibility(View.VISIBLE);
				bottomController.setChargeInfo(payType, chargeAmount);
				bottomController.stopCountdown();
				closeBottomPanel();
			}
		}, 500);
		messagePresenter.startScroll();
	}

	/**
	 * Guarded by state. The layout mode is changed only when roomUi exists and the old state is
	 * not negative, so a negative starting value skips it.
	 */
	private void showReadyToLive() {
		DebugLog.info(TAG, "showReadyToLive ***  ");

		if (roomSourceType == ROOMSOURCE_ONE2ONE_LIVE_READY) {
			return;
		}
		if (roomUi != null && roomSourceType >= 0) {
			roomUi.setLayoutMode(2);
		}
		bottomController.dismissPopup();
		roomSourceType = ROOMSOURCE_ONE2ONE_LIVE_READY;
		moreButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);
		userInfoLayout.setVisibility(View.GONE);
		hideBottomPanel();
	}

	/**
	 * Entering waiting turns the mic on, shows only the more button, puts the bottom bar into its
	 * waiting state and stops message scrolling.
	 */
	private void showWaiting() {
		DebugLog.info(TAG, "showWaiting ***  ");

		if (roomSourceType == ROOMSOURCE_ONE2ONE_WAITING) {
			return;
		}
		roomSourceType = ROOMSOURCE_ONE2ONE_WAITING;
		if (roomUi != null) {
			roomUi.setLayoutMode(2);
		}
		turnMicOn();
		moreButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.GONE);
		userInfoLayout.setVisibility(View.GONE);
		bottomController.showWaitingState();
		hideBottomPanel();
		dismissPopup();
		if (messagePresenter != null) {
			messagePresenter.stopScroll();
		}
	}

	/**
	 * Opens the gift popup. If a gift popup is already showing, it is dismissed first and then
	 * shown again at the bottom, and the list is refreshed from giftList each time.
	 */
	@Override
	protected void onMicOn() {
		if (popupWindow == null) {
			return;
		}
		if (popupWindow != null && popupWindow.isShowing() && popupWindow.getContent() instanceof ActorGiftPopup) {
			popupWindow.dismiss();
		}
		if (giftPopup == null) {
			giftPopup = new ActorGiftPopup(activity, giftList);
		}
		popupWindow.show(giftPopup);
		popupWindow.showAtGravity(Gravity.BOTTOM);
		giftPopup.refreshGifts();
	}

	/**
	 * Before a caller connects the session simply ends; once connected, the host is asked to
	 * confirm.
	 */
	@Override
	protected void onCameraFailed() {
		if (roomSourceType <= ROOMSOURCE_ONE2ONE_WAITING) {
			exitLive();
		} else {
			showEndLiveConfirm();
		}
	}

	@Override
	protected void onPushConnectionLost() {
		AppUtils.showToastCompat(activity.getApplicationContext(), R.string.kk_one2one_network_bad_and_finish);
		finishRoom();
	}

	@Override
	protected void onPushConnectionInterrupted() {
		AppUtils.showToastCompat(activity.getApplicationContext(), R.string.kk_one2one_network_poor);
	}

	/**
	 * Push readiness opens the camera permission dialog, unless the activity is gone.
	 */
	@Override
	protected void onPushReady() {
		if (activity == null) {
			return;
		}
		showCameraPermission();
	}

	@Override
	protected void onPushCodeRate(int codeRate) {
		// ignore
	}

	@Override
	protected void joinRoom() {
	}

	/**
	 * The total is turned into text by string concatenation and inserted into the earnings
	 * message.
	 */
	private void showEarnTotal(long totalEarn) {
		AppUtils.showShortToastCompat(activity, activity.getString(R.string.kk_earn_total, "" + totalEarn));
	}

	/**
	 * The countdown is started through the main handler rather than directly on the calling
	 * thread.
	 */
	private void startCountdown(final int leftTime, final int price) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				bottomController.startCountdown(leftTime, price);
			}
		});
	}

	/**
	 * Sends nothing when there is no opposite user. The type (1 to 4, one per reason item) is
	 * passed as the reason.
	 */
	private void reportUser(int type) {
		if (oppositeUser == null) {
			return;
		}
		ReportInfo reportInfo = new ReportInfo();
		if (oppositeUser.getUserId() > 0) {
			reportInfo.setUserId(oppositeUser.getUserId());
		}
		reportInfo.setRoomId(userId);
		if (!TextUtils.isEmpty(oppositeUser.getHometown())) {
			reportInfo.setNickname(oppositeUser.getHometown());
		}
		reportInfo.setReason(type);
		if (reportPresenter != null) {
			reportPresenter.startScreenCapture(reportInfo, activity);
		}
	}

	/**
	 * The local uid's surface is attached with the value 2; any other uid becomes the big surface.
	 */
	@Override
	protected void onLocalVideo(long uid, SurfaceView surfaceView) {

		if (uid == AppSettings.getInstance().getUserId()) { // my stream
			roomUi.attachSurface(surfaceView, 2);
		} else {
			roomUi.setBigSurface(surfaceView);
		}
	}

	@Override
	protected void onRemoteVideo(final long uid, final SurfaceView surfaceView) {
		if (uid == AppSettings.getInstance().getUserId()) {
			roomUi.attachSurface(surfaceView, 2);
		}else {
			if (oppositeUser != null && uid == oppositeUser.getUserId()) {
				// The opposite user is first placed in the small window. These numbers must match
				// the region returned by getVideoRegion for the same uid.
				roomUi.setPosition(uid, 0.648f, 0.04f, 0.32f, 0.27f);
			}
			// The caller check is repeated after the 300 ms delay because onSettlement may have
			// cleared oppositeUser in the meantime. Only then does the caller take the big surface
			// and the screen switch to connected.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (oppositeUser != null && uid == oppositeUser.getUserId()) {
						roomUi.setBigSurface(surfaceView);
						showConnected();
					}
				}
			}, 300);
		}
	}

	/**
	 * The caller gets the small region and everyone else the whole frame (0, 0, 1, 1). The uid is
	 * narrowed to int for the region.
	 */
	@Override
	protected Region2 getVideoRegion(long uid) {
		if (oppositeUser != null && uid == oppositeUser.getUserId()) {
			return AppUtils.createSimpleRegion((int) uid, 0.648f, 0.04f, 0.32f, 0.27f, 0);
		}
		return AppUtils.createSimpleRegion((int) uid, 0.0f, 0.0f, 1.0f, 1.0f, 0);
	}

	/**
	 * Hiding the big camera cover is posted to the main handler; onPaused shows the cover again
	 * and moves to connected.
	 */
	@Override
	public void onResumed() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (roomUi != null) {
					roomUi.setBigCameraCoverVisible(false);
				}
			}
		});
	}

	@Override
	protected One2OneActorBottomBar createBottomController() {
		return new One2OneActorBottomBar(activity,rootView,popupWindow,roomUi,oneRoomListener);
	}

	/**
	 * Error 1 adds a failure toast, and every error returns the screen to ready.
	 */
	@Override
	public void onChannelError(int error) {
		super.onChannelError(error);
		if (error == 1) {
			AppUtils.showShortToastCompat(activity, activity.getResources().getString(R.string.kk_one2one_loginroom_failed));
		}
		showReadyToLive();
	}

	@Override
	public void onPaused() {
		if (roomUi != null) {
			roomUi.setBigCameraCoverVisible(true);
		}
		showConnected();
	}

	@Override
	public void onChargeError(int reason) {
		super.onChargeError(reason);
	}

	@Override
	public void onTimeLeft(int leftTime, int price) {
		startCountdown(leftTime, price);
	}

	/**
	 * The values are stored for showConnected, which passes them to the bottom bar.
	 */
	@Override
	public void onCharge(int payType, int price) {
		super.onCharge(payType, price);
		this.payType = payType;
		this.chargeAmount = price;
	}

	@Override
	protected void onChannelJoined(String channel, int uid) {
		// Only the local user's own join is reported through notifyLive.
		if (uid == AppSettings.getInstance().getUserId()) {
			PomeloMsgSender.notifyLive();
		}
	}

	/**
	 * The arguments arrive as price then payType, the reverse of onCharge. The bar is updated at
	 * once if it exists.
	 */
	@Override
	public void onPriceChanged(int price, int payType) {

		this.payType = payType;
		this.chargeAmount = price;

		if (bottomController != null) {

			bottomController.setChargeInfo(this.payType, this.chargeAmount);
		}
	}

	/**
	 * When the caller's source changes, the big cover is hidden 500 ms later.
	 */
	@Override
	public void onRoomSourceChanged(long uid, int type) {
		if (oppositeUser != null && uid == oppositeUser.getUserId()) {
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					roomUi.hideBigCover();
				}
			}, 500);
		}
	}

	/**
	 * Example: reason 4 with earn 120 shows the earnings toast and returns to waiting. Reason 2
	 * returns to ready. Reasons 5 and 8 show the removal toast and finish without an earnings
	 * toast. Any other reason shows earnings when they are positive and then finishes.
	 */
	@Override
	public void onSettlement(int reason, long earn, int roomType) {
		super.onSettlement(reason, earn, roomType);

		switch (reason) {
			case 1:
			case 3:
			case 4:
			case 6:
			case 9:
				if (earn > 0) {
					showEarnTotal(earn);
				}
				showWaiting();
				break;

			case 2:
				if (earn > 0) {
					showEarnTotal(earn);
				}
				showReadyToLive();
				break;

			case 5:
			case 8:
				AppUtils.showShortToastCompat(activity, activity.getString(R.string.kk_you_get_out_of_line));
				finishRoom();
				break;
			default:
				if (earn > 0) {
					showEarnTotal(earn);
				}
				finishRoom();
				break;
		}

		// Cleared for every reason, so later reports and delayed video tasks ignore the old
		// caller.
		oppositeUser = null;
	}

	/**
	 * Reasons 1, 2 and 3 each show their own message. Every reason, listed or not, then stops the
	 * push and returns to ready.
	 */
	@Override
	public void onWarning(int reason) {
		super.onWarning(reason);
		switch (reason) {
			case 1:
				AppUtils.showShortToastCompat(activity, activity.getResources().getString(R.string.kk_one2one_startlive_failed_reason_1));
				break;
			case 3:
				AppUtils.showInfoDialog(activity, "", AppUtils.getStringRes(com.galmeto.kkcommon.R.string.kk_1v1_black_limited),
						AppUtils.getStringRes(com.galmeto.kkcommon.R.string.kk_know), null, null, null, false);
				break;
			case 2:
				AppUtils.showInfoDialog(activity, "", AppUtils.getStringRes(com.galmeto.kkcommon.R.string.kk_1v1_admin_limited),
						AppUtils.getStringRes(com.galmeto.kkcommon.R.string.kk_know), null, null, null, false);
				break;
		}

		stopPush();
		showReadyToLive();
	}

	@Override
	public void onEarn(int type, long earn) {
		super.onEarn(type, earn);
	}

	@Override
	public void onChannelReady(long userId, String channelId, String appId) {
		super.onChannelReady(userId, channelId, appId);
		if(roomUi != null) {
			// Starts the push right after the ids are set, which covers the case where
			// startPush returned early before.
			roomUi.setAppIdAndChannelId(appId, channelId);
			startPush();
		}
	}

	/**
	 * Tapping the name or the avatar only logs a statistics event. The name shown is getHometown
	 * limited by limitLength to 11; if that comes back empty, the text is left unchanged and only
	 * a debug log is written.
	 */
	@Override
	public void onUserInfo(UserInfo userInfo) {
		super.onUserInfo(userInfo);

		TextView name = userInfoLayout.findViewById(R.id.name);
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				StatisticsReporter.insertNormalPage(activity, "505", "50508");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		String multi16NickName = AppUtils.limitLength(userInfo.getHometown(), 11);
		if (TextUtils.isEmpty(multi16NickName)) {
			if (TextUtils.isEmpty(userInfo.getHometown())) {
				DebugLog.debug(TAG, "onOppositeUser profile name is empty");
			} else {
				DebugLog.debug(TAG, "onOppositeUser format name is empty, profile name = " + userInfo.getHometown());
			}
		} else {
			name.setText(multi16NickName);
		}

		TextView location = userInfoLayout.findViewById(R.id.online_info);

		// The city lookup uses getGender and falls back to the default city string when the result
		// is empty.
		String city = City.getCityName(userInfo.getGender(), false);
		if (TextUtils.isEmpty(city)) {
			city = activity.getString(R.string.kk_room_cityname_default);
		}
		location.setText(city);

		CircleImageView avatar = userInfoLayout.findViewById(R.id.avatar);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				StatisticsReporter.insertNormalPage(activity, "505", "50508");
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// oppositeUser is set only after the views are filled, so video and report code treat this
		// uid as the caller only from here on.
		GlideImageUtil.loadAvatarObject((Context) activity, (Object) userInfo.getName(), avatar);
		oppositeUser = userInfo;
	}

	@Override
	public void onText(String content) {
		super.onText(content);
	}

	/**
	 * In-video gifts also configure the engine with their animation path. Example with times 0,
	 * 1500, 2000: gift 7 x1 then gift 7 x2 merge into pending x3 at time 1500. Gift 9 then pushes
	 * that item to index 0 and becomes pending, and after 3000 ms with no gift flushPendingGift
	 * moves gift 9 to index 0.
	 */
	@Override
	public void onGift(GiftItem gift) {
		super.onGift(gift);

		Gift giftObj = GiftManager.getInstance().getGiftById(gift.giftId);
		if (giftObj != null && giftObj.isInVideo()) {
			roomUi.setEngineConfig(AppUtils.getGiftAnimationPath(gift.giftId));
		}

		if (roomController != null && roomInfo != null) {
			roomController.addGiftMessage(activity, gift, roomInfo, CommonSetting.getInstance().getUserInfoBean());
		}
		
		if (tryMergeGift(gift)) {
			// The old pending gift is inserted first, then the new gift takes its place, and the
			// popup is refreshed.
			giftList.add(0, pendingGift);
			pendingGift = gift;
			if (giftPopup != null) {
				giftPopup.refreshGifts();
			}
		}
		
		// Each gift restarts the 3000 ms quiet timer, so a pending gift is flushed only after a
		// pause.
		mainHandler.removeCallbacks(flushPendingGift);
		mainHandler.postDelayed(flushPendingGift, 3000);
	}

	/**
	 * Returns true only when a different pending gift must be pushed out. A first gift becomes
	 * pending and a matching one is folded in, and both cases return false. The time is updated to
	 * the latest gift, so a steady run keeps merging.
	 */
	private boolean tryMergeGift(final GiftItem gift) {
		if (pendingGift == null) {
			pendingGift = gift;
			return false;
		}
		
		if (pendingGift.giftId == gift.giftId && isSameTime(pendingGift.time, gift.time)) {
			pendingGift.giftCount += gift.giftCount;
			pendingGift.total += gift.total;
			pendingGift.time = gift.time;
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Moves the pending gift to the front of giftList after a quiet period and refreshes the popup
	 * if it exists. It does nothing when no gift is pending.
	 */
	Runnable flushPendingGift = new Runnable() {
		@Override
		public void run() {
			if (pendingGift != null) {
				giftList.add(0, pendingGift);
				pendingGift = null;
				if (giftPopup != null) {
					giftPopup.refreshGifts();
				}
			}
		}
	};
	
	/**
	 * Uses integer division: a gap of 2999 gives 2 and counts as the same time, while 3000 gives 3
	 * and does not. The order of the two times does not matter.
	 */
	private boolean isSameTime(long time1, long time2) {
		long difference = Math.abs(time2 - time1);
		if (difference / 1000 < 3) {
			return true;
		} else {
			return false;
		}
	}
}
