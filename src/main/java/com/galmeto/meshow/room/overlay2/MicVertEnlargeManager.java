/*
 * Runs the local user's own mic-link video: a full-screen panel that can shrink to a small window,
 * backed by a PushPreviewEngine that first previews and then pushes the stream. The mic moves
 * through three states: idle, request sent, and connected. A tap on the request button sends the
 * request. onMessage then joins the channel with the appId and channelId fetched earlier by
 * requestAppIdAndChannelId, and onJoinChannelSuccess marks the mic connected and starts the
 * one-second elapsed timer. Hang-up, kick, status change, removal, pause and room exit all lead to
 * endMicLive, and most of them also close the panel with showEnlargeView(false). onRoomLoaded must
 * create the engine before any preview, push or mute call has an effect, and each state change is
 * reported through MicEnlargeCallback.onMicStateChanged.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.sns.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserLevelTask;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ActivityStateDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionConstants;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.base.PushController;
import com.galmeto.kkpush.base.PushPreviewEngine;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.poplayout.BeautyPop;
import com.galmeto.meshow.room.poplayout.BottomPopLayout;
import com.galmeto.meshow.room.poplayout.CameraSettingPop;
import com.galmeto.meshow.room.widget.MicCoverHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements room-state, panel-visibility and activity-lifecycle listeners, so the room, the host
 * panel and the activity can each end or restart the mic session held here.
 */
public class MicVertEnlargeManager extends BasePanel implements RoomCallbacks.RoomStateListener, RoomCallbacks.PanelVisibilityListener,
		ActivityStateDispatcher.ActivityStateListener {

	private static final String TAG = "nb";

	/**
	 * Message codes for micHandler: the first carries the elapsed connected time in milliseconds
	 * as a Long in obj, and the second is sent 3000 ms after onStatusChanged to give up on a
	 * pending automatic re-request.
	 */
	private static final int MSG_UPDATE_MIC_TIME = 1;
	private static final int MSG_CHECK_AUTO_REQUEST_LIVE = 2;

	private final View parentView;
	private RelativeLayout enlargeRoot;
	private Context context;
	private PowerManager.WakeLock wakeLock;
	private RoomInfo3 roomInfo;
	public SurfaceView surfaceView;
	private RelativeLayout surfaceContainer;
	private View backBtn;
	private View narrowBtn;
	private View bottomLayout;
	private Button requestOrEndBtn;
	private View switchCameraBtn;
	private ImageView muteBtn;
	private ImageView narrowMuteImg;
	private View beautyBtn;
	private PushController pushConfig;
	private BeautyPop beautyPopup;
	private BottomPopLayout micSwitchPopup;
	private PopupHelper enlargePopup;

	private PopupHelper mainPopup;

	private final RoomController roomController;

	private View statusLayout;
	private ImageView statusIcon;
	private TextView statusTip;

	private String appId, channelId;

	/**
	 * Always one of the MIC_STATE_* constants declared further down. It is written from
	 * main-thread callbacks and read on the Timer thread by MicLiveTimerTask.
	 */
	private int micState = 0;// 上麦状态：0-未连麦,1-连接中,2-连接成功
	/**
	 * Starts true. showCoverView and showEnlargeSurface(true) set it to false, and only
	 * clearCoverView sets it back to true.
	 */
	private boolean isWindowed = true; // 当前是否为小窗模式

	/**
	 * Replaced on every startMicLiveTimer, because a cancelled java.util.Timer cannot schedule new
	 * tasks.
	 */
	private Timer micTimer = null;
	private MicCoverHolder narrowAudioIcon;

	private MicLiveTimerTask micTimerTask = null;
	/**
	 * Wall-clock start of the connected period. Each timer tick subtracts it from the current
	 * time, and stopMicLiveTimer resets it to 0.
	 */
	private long micStartTime = 0;
	/** 是否需要自动上麦 */
	private boolean needAutoRequest = false;
	/** 是否被主动下麦 */
	private boolean micRemovedByUser = false;
	/** 是否被踢下麦 */
	private boolean micCutOffFlag = false;
	/**
	 * Created in onRoomLoaded only above KitKat, so on older devices the engine is built with a
	 * null GL view.
	 */
	private KkGLSurfaceView glSurfaceView = null;

	private long roomId;
	private int roomSource;
	private PushPreviewEngine pusher;
	private boolean isFrontCamera = true;
	/**
	 * Reset to -1 on every onRoomLoaded. switchCameraOpen sets it to 0 or 1, and refreshCoverState
	 * changes nothing while it is still -1.
	 */
	public long cameraState = -1l; // 1-摄像头开启 0-摄像头关闭 -1-初始状态
	/**
	 * Returning true consumes the touch. In full screen every touch is consumed so it cannot reach
	 * the views below. In window mode, touches pass through except during a pending request, when
	 * they are consumed and forwarded to onWindowTouched.
	 */
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImLogger.info(TAG, "mTouchListener ******* return = " + !(isWindowed));
			if (isWindowed && micState == MIC_STATE_REQUESTING) {
				if (micMonitor != null) {
					micMonitor.onWindowTouched();
				}
				return true;
			}
			return !isWindowed;
		}
	};

	public boolean isWindowedMode() {
		return isWindowed;
	}

	/**
	 * Implemented by the room host. The manager reports panel visibility, mic state, live start
	 * and stop, and camera changes through it, and asks it whether requesting the mic is currently
	 * blocked.
	 */
	public interface MicEnlargeCallback {
		void onEnlargeVisibilityChanged(boolean isShow);
		boolean isMicBlocked();
		void onBackPressedInWindow(boolean isBack);
		void onSwitchToWindow();
		void onAutoRequestMic();
		void onMicStateChanged(boolean show, int micState);
		void onWindowTouched();
		void onMicLiveChanged(boolean isStartLive);
		void onCameraStateChanged(long cameraState);
	}

	public long getCurrentCameraState() {
		return cameraState;
	}


	private MicEnlargeCallback micMonitor;

	/**
	 * The special-template flag is always pushed to the engine. Only a full-screen panel with an
	 * active mic is then collapsed to window mode, and this is skipped when roomSource is 9.
	 */
	@Override
	public void onModeChanged(int newId) {
		if (pusher != null) {
			pusher.setMobileTemplate(MicTemplateManager.isSpecialTemplateId(newId));
		}

		if (isWindowedMode() || !isMicModeActive()) {
			return;
		}

		if (roomSource != 9) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					hidePopup();
					clearCoverView();
					micMonitor.onSwitchToWindow();
					notifyMicState(isWindowed);
				}
			});
		}
	}

	/**
	 * mainPopup and enlargePopup refer to the same helper (see the constructor), so this dismisses
	 * whichever popup is up, beauty or camera.
	 */
	private void hidePopup() {
		if (mainPopup == null) {
			return;
		}
		if (mainPopup.isShowing()) {
			mainPopup.dismiss();
		}
	}

	/**
	 * Does nothing until setSurface has stored a view. init=true forces full-screen mode, and the
	 * host is told the panel is visible only while in full screen.
	 */
	public void showEnlargeSurface(boolean init) {
		if (surfaceView == null) {
			return;
		}
		checkInit();
		enlargeRoot.setVisibility(View.VISIBLE);
		if (init) {
			isWindowed = false;
		}
		if (micMonitor != null && !isWindowed) {
			micMonitor.onEnlargeVisibilityChanged(true);
		}
	}

	/**
	 * One listener serves all the inflated buttons and dispatches on view id. Each branch logs its
	 * own statistics event.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			int vId = v.getId();
			if (vId == R.id.kk_vert_mic_enlarg_back_btn) {
				showEnlargeView(false);
			} else if (vId == R.id.kk_vert_mic_enlarg_narrow_btn) {
				if (micMonitor != null) {
					surfaceContainer.setVisibility(View.VISIBLE);
					clearCoverView();
					micMonitor.onSwitchToWindow();
					hidePopup();
					StatisticsReporter.insertNormalPage("316","31605");
				}
			} else if (vId == R.id.kk_vert_mic_request_or_end_onlive) { // 挂断连麦
				// The requesting and connected views both label this button as hang-up, so both
				// states end the session here. Setting micRemovedByUser stops onRankChanged from
				// showing the "removed" toast.
				if (micState == MIC_STATE_SUCCESS || micState == MIC_STATE_REQUESTING) {
					AppUtils.showToastCompat(context, R.string.kk_meshow_end_mic_tip);
					micRemovedByUser = true;
					hangUpMic();
					StatisticsReporter.insertNormalPage("316","31604");
				} else if (micState == MIC_STATE_NONE) {
					if (micMonitor != null && !micMonitor.isMicBlocked()) {
						surfaceContainer.setVisibility(View.VISIBLE);
						requestMicLive();
						clearCoverView();
						if (micMonitor != null) {
							micMonitor.onSwitchToWindow();
						}
						hidePopup();
						StatisticsReporter.insertNormalPage("316","31603");
					}
				}
			} else if (vId == R.id.kk_vert_mic_switch_camera_btn) {
				showSwitchCameraPopup();
				StatisticsReporter.insertNormalPage("316","31601");
			} else if (vId == R.id.kk_vert_mic_beauty_btn) {
				showBeautyPopup();
				StatisticsReporter.insertNormalPage("316","31602");
			} else if (vId == R.id.kk_vert_mic_enlarge_mute_btn || vId == R.id.kk_mic_narrow_mute_img) {
				if (isMicMuted()) {
					setMicMuted(false);
				} else {
					setMicMuted(true);
				}
				StatisticsReporter.insertNormalPage("316","button_on_mic_preview_mute_audio");
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};
	/**
	 * Callbacks from the camera settings popup. The switch click is ignored unless a preview is
	 * running.
	 */
	private final CameraSettingPop.CameraSettingListener popupListener = new CameraSettingPop.CameraSettingListener() {
		@Override
		public void onSwitchClick() {
			switchCamera();
		}

		@Override
		public void onStatusClick() {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// isFrontCamera is treated here as the on/off flag for the video. When it is
					// true, switchCameraOpen(true) turns video off: cameraState becomes 0, the
					// surface is hidden and the avatar cover is shown.
					if (isFrontCamera) {
						switchCameraOpen(true);
					} else {
						switchCameraOpen(false);
					}
				}
			});
		}

		@Override
		public void onDismiss() {

		}
	};
	/**
	 * Forwards beauty, filter and sticker choices to the engine, and drops them while no engine
	 * exists.
	 */
	private final BeautyPop.BeautyPopListener beautyListener = new BeautyPop.BeautyPopListener() {
		@Override
		public void onBeautyChanged(int value, int beauty_value) {
			if (pusher != null) {
				pusher.setBeautyPara(value, beauty_value);
			}
		}

		@Override
		public void onFilterSelected(String label, int file) {
			if (pusher != null) {
				pusher.setBeautyFilter(label, file);
			}
		}

		@Override
		public void onEmotionSelected(DownloadResource downloadResource) {
			if (pusher == null) {
				return;
			}
			// A null resource clears the current face sticker.
			if (downloadResource == null) {
				pusher.setBeautyFaceStick(null);// make remove effects
				return;
			}
			String fileDir = DownloadManager2.getInstance().getFollowDir();
			String emotionName = downloadResource.getBaseName();

			// The sticker path is the follow directory joined to the resource base name by plain
			// string concatenation, with no separator added.
			pusher.setBeautyFaceStick(fileDir + emotionName);
		}
	};

	/**
	 * Touches no views. The layout is inflated lazily by checkInit, and the engine is created
	 * later in onRoomLoaded. The single PopupHelper is stored under both popup fields.
	 */
	public MicVertEnlargeManager(Context context, View parentView, long roomId, int roomSource, RoomController roomCallback, PushController pushConfig,
			MicEnlargeCallback micMonitor, PopupHelper mainPopup) {
		this.context = context;
		this.parentView = parentView;
		this.roomId = roomId;
		this.roomSource = roomSource;
		this.pushConfig = pushConfig;
		this.enlargePopup = mainPopup;
		this.mainPopup = mainPopup;
		this.roomController = roomCallback;
		this.micMonitor = micMonitor;
	}

	/**
	 * Guarded on enlargeRoot, so the ViewStub is inflated and the activity listener registered
	 * only once. A ViewStub can be inflated just once. Every method that touches the view fields
	 * calls this first.
	 */
	private void checkInit() {
		if (enlargeRoot == null) {
			ImLogger.info(TAG, "checkInit");

			ViewStub vs = parentView.findViewById(R.id.stub_mic_enlarge);
			vs.inflate();

			enlargeRoot = parentView.findViewById(R.id.kk_vert_mic_enlarge_root);
			ActivityStateDispatcher.addListener(this);
			surfaceContainer = parentView.findViewById(R.id.kk_vert_mic_enlarg_surface_container);
			backBtn = parentView.findViewById(R.id.kk_vert_mic_enlarg_back_btn);
			backBtn.setOnClickListener(clickListener);
			narrowBtn = parentView.findViewById(R.id.kk_vert_mic_enlarg_narrow_btn);
			narrowBtn.setOnClickListener(clickListener);
			bottomLayout = parentView.findViewById(R.id.kk_vert_mic_enlarge_bottom_layout);
			requestOrEndBtn = parentView.findViewById(R.id.kk_vert_mic_request_or_end_onlive);
			requestOrEndBtn.setOnClickListener(clickListener);
			switchCameraBtn = parentView.findViewById(R.id.kk_vert_mic_switch_camera_btn);
			switchCameraBtn.setOnClickListener(clickListener);
			beautyBtn = parentView.findViewById(R.id.kk_vert_mic_beauty_btn);
			beautyBtn.setOnClickListener(clickListener);
			muteBtn = parentView.findViewById(R.id.kk_vert_mic_enlarge_mute_btn);
			muteBtn.setOnClickListener(clickListener);
			narrowMuteImg = parentView.findViewById(R.id.kk_mic_narrow_mute_img);
			narrowMuteImg.setOnClickListener(clickListener);

			// On KitKat and older the beauty button is hidden but keeps its space, matching the
			// missing GL view on those devices.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				beautyBtn.setVisibility(View.INVISIBLE);
			}

			statusLayout = parentView.findViewById(R.id.kk_vert_mic_status_layout);
			statusIcon = parentView.findViewById(R.id.kk_vert_mic_status_icon);
			statusTip = parentView.findViewById(R.id.kk_vert_mic_status_tip);

			notifyMicState(false);

			narrowAudioIcon = new MicCoverHolder(context, parentView);

			// The avatar cover uses the saved self avatar at 200 dp. The boolean after the gender
			// is true only when that avatar URL is non-empty.
			narrowAudioIcon.bindCover(AppSettings.getInstance().getSelfAvatarUrl(), AppUtils.dpToPxApp(200.0F), AppSettings.getInstance().getGender(), !TextUtils.isEmpty(AppSettings.getInstance().getSelfAvatarUrl()), false);
		}
	}


	/**
	 * Full-screen layout for a connected mic. The status text set here is replaced on each timer
	 * tick by updateMicTimeView.
	 */
	private void showConnectedView() {
		checkInit();
		ImLogger.info(TAG, "showConnectedView ******* ");
		bottomLayout.setVisibility(View.VISIBLE);
		statusLayout.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.kk_vert_mic_status_icon_green);
		statusTip.setText(context.getResources().getString(R.string.kk_meshow_mic_status_connected_timing));
		backBtn.setVisibility(View.GONE);
		narrowBtn.setVisibility(View.VISIBLE);
		requestOrEndBtn.setText(context.getResources().getString(R.string.kk_meshow_vert_mic_hangup));
		statusIcon.invalidate();

		refreshCoverState();
	}

	/**
	 * Idle layout: the back button replaces the narrow button, the status row is hidden, and the
	 * main button reads as a request.
	 */
	private void showIdleView() {
		ImLogger.info(TAG, "showIdleView ******* ");
		checkInit();
		bottomLayout.setVisibility(View.VISIBLE);
		statusLayout.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		narrowBtn.setVisibility(View.GONE);
		requestOrEndBtn.setText(context.getResources().getString(R.string.kk_meshow_vert_mic_request));
		refreshCoverState();
	}

	/**
	 * Same layout as connected but with an orange icon and requesting text. The hang-up label
	 * routes both states to the hang-up branch of the click listener.
	 */
	private void showRequestingView() {
		checkInit();
		ImLogger.info(TAG, "showRequestingView ******* ");
		bottomLayout.setVisibility(View.VISIBLE);

		statusLayout.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.kk_vert_mic_status_icon_orange);
		statusTip.setText(context.getResources().getString(R.string.kk_meshow_mic_status_requesting));
		backBtn.setVisibility(View.GONE);
		narrowBtn.setVisibility(View.VISIBLE);
		requestOrEndBtn.setText(context.getResources().getString(R.string.kk_meshow_vert_mic_hangup));
		refreshCoverState();
	}

	/**
	 * Only two combinations change anything. State 1 with isFrontCamera shows the video and hides
	 * the avatar background; state 0 without it does the reverse. The initial -1 leaves the
	 * current visibility untouched.
	 */
	private void refreshCoverState() {
		checkInit();
		if (cameraState == 1L && isFrontCamera) {
			surfaceContainer.setVisibility(View.VISIBLE);
			narrowAudioIcon.setBackgroundVisibility(View.GONE);
		} else if (cameraState == 0L && !isFrontCamera) {
			surfaceContainer.setVisibility(View.GONE);
			narrowAudioIcon.setBackgroundVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs the popup helper, a context and the callback. The BeautyPop is built once and reused,
	 * and it takes the camera facing from PushSettings, not from isFrontCamera.
	 */
	private void showBeautyPopup() {
		if (mainPopup == null || context == null || micMonitor == null) {
			return;
		}

		if (mainPopup.isShowing()) {
			mainPopup.dismiss();
		}
		if (beautyPopup == null) {
			beautyPopup = new BeautyPop(context, beautyListener, false);
		}

		beautyPopup.onVisibilityChanged(PushSettings.getInstance().isFrontCamera());
		mainPopup.show(beautyPopup);
		mainPopup.setStatInfo(null, "403", context);
		mainPopup.showAtGravity(Gravity.BOTTOM);
	}

	/**
	 * The camera popup is built once and reused. Its state is pushed after showing, so the on/off
	 * toggle reflects isFrontCamera at that moment.
	 */
	private void showSwitchCameraPopup() {
		if (enlargePopup == null) {
			return;
		}
		if (enlargePopup.isShowing()) {
			enlargePopup.dismiss();
		}
		if (micSwitchPopup == null) {
			micSwitchPopup = new BottomPopLayout(context, false, popupListener);
		}
		enlargePopup.show(micSwitchPopup);
		enlargePopup.showAtAnchor();
		if (micSwitchPopup != null) {
			if (isFrontCamera) {
				micSwitchPopup.updateCameraState(true);
			} else {
				micSwitchPopup.updateCameraState(false);
			}
		}
	}

	/**
	 * Acts only on an idle engine. Known ids are applied first. Without ids, KitKat and older give
	 * up with a toast and close the panel, while newer devices start the preview anyway. A
	 * screen-bright wake lock is held from here until stopPreview or destroy releases it.
	 */
	private void startPreview() {
		ImLogger.info(TAG, "startPreview ******* isPreviewing() ");
		if (pusher != null && !pusher.isPreviewing() && !pusher.isPushing()) {
			if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(channelId)) {
				pusher.setAppIdAndChannelId(appId, channelId);
			} else {
				// 低于android 5.0 的手机，需要先拿到appId和channelId
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					AppUtils.showToastCompat(context, R.string.kk_meshow_mic_get_config_err);
					showEnlargeView(false);
					return;
				}
			}
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "MicVertEnlargeManager");
			wakeLock.acquire();

			pusher.startPreview();
		}
	}

	/**
	 * The wake lock is released even when no preview was running. Nulling it keeps a later
	 * stopPreview or destroy from releasing the same lock a second time.
	 */
	private void stopPreview() {
		ImLogger.info(TAG, "stopPreview ******* ");
		if (pusher != null && pusher.isPreviewing()) {
			pusher.stopPreview();
		}
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void switchCamera() {
		ImLogger.info(TAG, "switchCamera ******* ");
		if (pusher != null && pusher.isPreviewing()) {
			pusher.switchCamera();
		}
	}

	/**
	 * False before onRoomLoaded has created an engine.
	 */
	public boolean isLiveRunning() {
		if(pusher == null)
			return false;
		return pusher.isPushing();
	}

	/**
	 * Also true when the layout was never inflated or no surface was ever set.
	 */
	public boolean isSurfaceDetached() {
		return surfaceContainer == null || surfaceView == null || surfaceContainer.indexOfChild(surfaceView) < 0;
	}

	/**
	 * Does nothing while already pushing. The ids are applied only if the engine has no config
	 * yet, and missing ids abort with a toast and close the panel instead of pushing.
	 */
	public void joinChannel() {
		ImLogger.info(TAG, "joinChannel ******* **");
		if (pusher == null || pusher.isPushing()) {
			return;
		}
		if (!pusher.isConfigInited()) {
			if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(channelId)) {
				pusher.setAppIdAndChannelId(appId, channelId);
			} else {
				AppUtils.showToastCompat(context, R.string.kk_meshow_mic_get_config_err);
				showEnlargeView(false);
				return;
			}
		}
		pusher.startPush(null);
	}

	/**
	 * The full-screen view is reset to idle before closing, so a later reopen does not show stale
	 * connected chrome.
	 */
	public void onMicRequestFailed() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				endMicLive();
				if (!isWindowed) {
					showIdleView();
				}
				showEnlargeView(false);
			}
		});
	}

	/**
	 * Runs on the main thread. A pending request is cancelled by message, while a connected mic
	 * has its push and preview stopped. In the idle state nothing happens. The extra stopPreview
	 * inside showEnlargeView(false) then finds nothing to stop.
	 */
	public void hangUpMic() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				checkInit();

				if (micState == MIC_STATE_REQUESTING) {//请求麦还没有结果
					cancelMicLive();
					showEnlargeView(false);
				} else if (micState == MIC_STATE_SUCCESS) {//上麦
					endMicLive();
					stopPreview();
					showEnlargeView(false);
				}
			}
		});
	}

	private static final int MIC_STATE_NONE = 0;//当前未连麦
	private static final int MIC_STATE_REQUESTING = 1;//请求麦中
	private static final int MIC_STATE_SUCCESS = 2;//连麦成功

	/**
	 * The state is set before posting, so the timer task and other callers see a connected mic at
	 * once. The rest runs later through mainHandler, and the connected view is drawn only in full
	 * screen.
	 */
	public void onJoinChannelSuccess() {
		ImLogger.info(TAG, "onJoinChannelSuccess ******* **");
		micState = MIC_STATE_SUCCESS;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (roomController != null) {
					if (micMonitor != null) {
						micMonitor.onMicLiveChanged(true);
					}
					roomController.setMicLive(true);
				}
				startMicLiveTimer();
				if (!isWindowed) {
					showConnectedView();
				}
				notifyMicState(isWindowed);
			}
		});
	}

	/**
	 * Duplicate taps while a request is pending or connected are ignored, so only one request
	 * message goes out. The show flag sent to the host mirrors needAutoRequest.
	 */
	public void requestMicLive() {
		ImLogger.info(TAG, "requestMicLive ******* ** mCurrentMicState = " + micState);
		if (micState == MIC_STATE_SUCCESS || micState == MIC_STATE_REQUESTING) {
			return;
		}
		roomController.send(SnsMessageBuilder.buildMicOnRequest());
		micState = MIC_STATE_REQUESTING;
		if (needAutoRequest) {
			notifyMicState(true);
		} else {
			notifyMicState(false);
		}
	}

	/**
	 * From idle, asks for camera and microphone permission and opens the full-screen preview only
	 * after AppUtils.checkMicPermission also passes. The context is cast to Activity, so it must
	 * be one. In any other state the tap hangs up and marks the removal as user-initiated.
	 */
	public void onMicButtonClick() {

		if (micState == MIC_STATE_NONE) {

			if (micMonitor != null && !micMonitor.isMicBlocked()) {
				if (context != null) {
					PermissionRequest request = PermissionRequest.create((Activity)context);
					request.configure(true, false);
					request.addPermission(PermissionConstants.PermissionType.CAMERA);
					request.addPermission(PermissionConstants.PermissionType.MICROPHONE);
					request.setCallback(new PermissionCallback() {
						@Override
						public void onGranted(List<String> results, boolean requestSuccess) {
							if (requestSuccess) {
								if (!AppUtils.checkMicPermission()) {
									AppUtils.showPermissionDialogMessage(PermissionConstants.PermissionType.MICROPHONE, false);
									return;
								}

								showEnlargeView(true);
							}
						}

						@Override
						public void onDenied(List<String> permissions) {

						}
					});
				}
			}
		} else {
			AppUtils.showShortToastById(R.string.kk_meshow_end_mic_tip);
			micRemovedByUser = true;
			hangUpMic();
		}
	}

	/**
	 * The early exit reads the child count on the calling thread, which also covers a layout that
	 * was never inflated. The removal itself runs on the main thread.
	 */
	public void removeSurface() {
		ImLogger.info(TAG, "removeSurface ******* ");
		if (surfaceContainer == null || surfaceContainer.getChildCount() == 0) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				checkInit();
				int count = surfaceContainer.getChildCount();
				// 从后往前移除，避免下标错位
				for (int i = count - 1; i >= 0; --i) {
					View v = surfaceContainer.getChildAt(i);
					if (v != null && (v instanceof KkGLSurfaceView)) {
						((KkGLSurfaceView) v).setIsRemoveOrAdd(true);
					}
					// 无论是什么view，加入到Surface容器里都需要移除
					surfaceContainer.removeViewAt(i);
				}
			}
		});
	}

	/**
	 * isWindowed is cleared synchronously, so refreshNarrowAudioMuteIcon below returns at once.
	 * notifyMicState(false) may run before the posted view switch does.
	 */
	public void showCoverView() {
		ImLogger.info(TAG, "showCoverView ******* mCurrentMicState = " + micState);
		isWindowed = false;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				checkInit();
				switch (micState) {
				case MIC_STATE_NONE:
					showIdleView();
					break;
				case MIC_STATE_REQUESTING:
					showRequestingView();
					break;
				case MIC_STATE_SUCCESS:
					showConnectedView();
					break;
				default:
					showIdleView();
					break;
				}
			}
		});
		refreshNarrowAudioMuteIcon(isMicMuted());
		notifyMicState(false);
	}

	/**
	 * Also called on the Timer thread from MicLiveTimerTask. Cancelling a Timer from inside its
	 * own task lets the running tick finish and schedules no more.
	 */
	private void stopMicLiveTimer() {
		ImLogger.info(TAG, "stopMicLiveTimer *******");
		if (micTimer != null) {
			micTimer.cancel();
			micTimer = null;
			micStartTime = 0;
		}
	}

	/**
	 * The first tick comes after 10 ms, then one every 1000 ms. For example, a tick 3010 ms after
	 * the start posts 3010, which is formatted into the status text.
	 */
	private void startMicLiveTimer() {
		ImLogger.info(TAG, "startMicLiveTimer *******");
		if (micTimer != null) {
			stopMicLiveTimer();
		}
		micTimer = new Timer();
		micTimerTask = new MicLiveTimerTask();
		micStartTime = System.currentTimeMillis();
		micTimer.schedule(micTimerTask, 10, 1000);
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this manager, and that thread must have one.
	 */
	private Handler micHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_UPDATE_MIC_TIME:
				Long time = (Long) msg.obj;
				updateMicTimeView(time);
				break;

			// If onRankChanged has not already consumed the pending automatic re-request within
			// the 3 s delay, it is dropped and the panel closed. In window mode the live push is
			// also ended first.
			case MSG_CHECK_AUTO_REQUEST_LIVE:
				ImLogger.info(TAG, "handleMessage *** MSG_CHECK_AUTO_REQUEST_LIVE  **  mIsNeedAutoRequestLive = " + needAutoRequest);
				if (needAutoRequest) {
					needAutoRequest = false;
					if (!isWindowed) {
						showEnlargeView(false);
					}else {
						endMicLive();
						showEnlargeView(false);
					}
				}
				break;
			}
		}
	};

	private void updateMicTimeView(long time) {
		if (statusTip != null) {
			ImLogger.info(TAG, "updateMicTimeView **** time = " + time);
			statusTip.setText(AppUtils.formatDurationHms(time));
		}
	}

	/**
	 * Runs on the Timer thread and only posts elapsed time to micHandler. Once micState leaves the
	 * connected state, the next tick stops the timer itself.
	 */
	private class MicLiveTimerTask extends TimerTask {

		@Override
		public void run() {
			ImLogger.info(TAG, "MicLiveTimerTask **** run *** mCurrentMicState = " + micState);
			if (micState == MIC_STATE_SUCCESS) {
				Message msg = micHandler.obtainMessage();
				msg.what = MSG_UPDATE_MIC_TIME;
				msg.obj = System.currentTimeMillis() - micStartTime;
				micHandler.sendMessage(msg);
			} else {
				stopMicLiveTimer();
			}
		}
	}

	/**
	 * The callback is dropped and pending messages are removed, including a delayed auto-request
	 * check. After context is nulled, onRoomLoaded returns before creating another engine.
	 */
	@Override
	public void destroy() {
		super.destroy();
		pushConfig = null;
		micMonitor = null;
		if (micHandler != null) {
			micHandler.removeCallbacksAndMessages(null);
		}
		ActivityStateDispatcher.removeListener(this);
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		if (pusher != null) {
			pusher.destroy();
		}
		glSurfaceView = null;
		context = null;
	}

	/**
	 * The state reset and notification happen even when nothing is pushing. Engine teardown runs
	 * only while pushing, and the surface is kept in place while an automatic re-request is
	 * pending.
	 */
	private void endMicLive() {
		ImLogger.info(TAG, "endMicLive ******* **");
		if (micState != MIC_STATE_NONE) {
			micState = MIC_STATE_NONE;
			notifyMicState(isWindowed);
		}
		if (pusher == null || !pusher.isPushing()) {
			return;
		}
		stopMicLiveTimer();
		pusher.stopPush();
		if (roomController != null) {
			if (!needAutoRequest) {
				removeSurface();
			}
			if (micMonitor != null) {
				micMonitor.onMicLiveChanged(false);
			}
			roomController.setMicLive(false);
		}
	}

	/**
	 * Acts only on a pending request: it sends the cancel message and returns to idle.
	 */
	private void cancelMicLive() {
		ImLogger.info(TAG, "cancelMicLive ******* ** mCurrentMicState = " + micState);
		if (micState != MIC_STATE_REQUESTING) {
			return;
		}
		roomController.send(RoomMessageBuilder.buildCancelMicRequest());
		micState = MIC_STATE_NONE;
		notifyMicState(true);
	}

	/**
	 * Returns at once outside window mode, and rechecks the mode inside the posted task because it
	 * can change before that runs. The small mute image shows only when muted and not pushing, and
	 * the avatar cover mirrors the mute flag.
	 */
	private void refreshNarrowAudioMuteIcon(boolean mute) {
		ImLogger.info(TAG, "refreshNarrowAudioMuteIcon isMute = " + mute + " isNarrowed() = "+ isWindowedMode());
		if (!isWindowedMode()) {
			return;
		}
		runOnMainThread(() -> {
			ObjectUtils.ifNotEmpty(narrowMuteImg, muteIcon -> {
				if (isWindowedMode() && mute && !isLiveRunning()) {
					narrowMuteImg.setVisibility(View.VISIBLE);
				} else {
					narrowMuteImg.setVisibility(View.GONE);
				}
			});

			ObjectUtils.ifNotEmpty(narrowAudioIcon, (cover) -> {
				if (isWindowedMode() && mute) {
					cover.onAudioMuted(true);
				} else {
					cover.onAudioMuted(false);
				}
			});
		});
	}

	/**
	 * True only when the panel is in mic mode and the mic is requesting or connected.
	 */
	public boolean isMicModeActive(){
		return isMicMode && micState != MIC_STATE_NONE;
	}

	public boolean isMicMuted() {
		if (pusher != null) {
			return  pusher.isVideoMuted();
		}
		return false;
	}

	public int getMicState() {
		return micState;
	}

	public View getEnlargeRoot() {
		return enlargeRoot;
	}
	/**
	 * Set by onVisibilityChanged, and read by onResumed and by showEnlargeView when reporting
	 * state.
	 */
	private boolean isMicMode;

	/**
	 * Moves the window up by half the nav-bar offset. onPanelHidden adds the same amount back, so
	 * with an offset of 101 each call moves 50 px and a shown/hidden pair nets to zero.
	 */
	@Override
	public void onPanelShown() {
		if (!isWindowedMode() || enlargeRoot == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) enlargeRoot.getLayoutParams();
		lp.topMargin = lp.topMargin - CommonConfig.navBarHeightOffset / 2;
	}

	@Override
	public void onPanelHidden() {
		if (!isWindowedMode() || enlargeRoot == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) enlargeRoot.getLayoutParams();
		lp.topMargin = lp.topMargin + CommonConfig.navBarHeightOffset / 2;
	}

	/**
	 * Leaving mic mode ends a running push and closes the panel. Entering it fetches the push ids,
	 * which preview and join need later.
	 */
	@Override
	public void onVisibilityChanged(boolean isMicMode) {
		this.isMicMode = isMicMode;
		if (!isMicMode) {
			if (isLiveRunning()) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						endMicLive();
						if (!isWindowed) {
							showIdleView();
						}
						showEnlargeView(false);
					}
				});
			}
		} else {
			ImLogger.info("TEST", "1 **** MicVertEnlargeManager *** isMicMode *** request Mic APPID");
			requestAppIdAndChannelId(roomId, roomSource);
		}
	}

	/** Going to the background cuts the mic off. */
	@Override
	public void onPaused() {
		ImLogger.info(TAG, "onMicCutOff **** ***");
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				endMicLive();
				if (!isWindowed) {
					showIdleView();
				}
			}
		});
	}

	@Override
	public void onRefreshed() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				endMicLive();
				if (!isWindowed) {
					showIdleView();
				}
				showEnlargeView(false);
			}
		});

	}

	/** Back in the foreground in mic mode: the channel is fetched again unless a kick cut the mic off. */
	@Override
	public void onResumed() {
		if (isMicMode && !micCutOffFlag && !isLiveRunning()) {
			requestAppIdAndChannelId(roomId, roomSource);
		}
	}

	/**
	 * micCutOffFlag makes showEnlargeView(false) report show=false and stops onResumed from
	 * refetching ids. Only onRecover clears it.
	 */
	public void onMicKicked() {
		micCutOffFlag = true;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				endMicLive();
				if (!isWindowed) {
					showIdleView();
				}
				showEnlargeView(false);
			}
		});
	}

	@Override
	public void onRecover() {
		micCutOffFlag = false;
	}

	/**
	 * The flag is set before ending live, so endMicLive keeps the surface attached. Code 2 also
	 * marks the removal as user-initiated, which suppresses the later "removed" toast, and shows a
	 * wait-and-retry toast.
	 */
	@Override
	public void onStatusChanged(final int code) {
		ImLogger.info(TAG, "onMicDisable **** **** set mIsNeedAutoRequestLive = true");
		needAutoRequest = true; // 自动上麦标识
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (code == 2) {
					micRemovedByUser = true;
					AppUtils.showToastCompat(context, R.string.kk_meshow_mic_disable_and_wait_retry);
				}
				endMicLive();
				if (!isWindowed) {
					showIdleView();
				}

				Message msg = new Message();
				msg.what = MSG_CHECK_AUTO_REQUEST_LIVE;
				micHandler.sendMessageDelayed(msg, 3000);
			}
		});
	}

	/**
	 * Other users are ignored. For example, after onStatusChanged(2) a removal of self within 3 s
	 * shows no toast and sends a new request, since endMicLive left micState idle. The delayed
	 * check then finds the flag cleared and does nothing.
	 */
	@Override
	public void onRankChanged(long userId, int reason) {
		ImLogger.info(TAG, "onMicRemoved **** ****  userId = " + userId + " mIsNeedAutoRequestLive = " + needAutoRequest);
		if (userId != AppSettings.getInstance().getUserId()) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (micRemovedByUser) {
					micRemovedByUser = false;
				} else {
					AppUtils.showToastCompat(context, R.string.kk_meshow_mic_removed);
				}
				if (needAutoRequest) {
					if (micMonitor != null) {
						micMonitor.onAutoRequestMic();
					}
					requestMicLive();
					needAutoRequest = false;
				} else {
					endMicLive();
					if (!isWindowed) {
						showIdleView();
					}
					showEnlargeView(false);
				}
			}
		});
	}

	/**
	 * Only the current user's own seat updates reach the engine.
	 */
	@Override
	public void onSeatUpdate(long userId, int volume) {
		if (userId == AppSettings.getInstance().getUserId()) {
			setMicVolume(volume);
		}
	}

	/**
	 * Does nothing before inflation. It switches to window mode and hides only the full-screen
	 * controls, so enlargeRoot itself stays visible as the small window.
	 */
	public synchronized void clearCoverView() {
	    ImLogger.info(TAG, "clearCoverVeiw *******");
	    if (enlargeRoot == null) return;
		isWindowed = true;
		statusLayout.setVisibility(View.GONE);
		backBtn.setVisibility(View.GONE);
		narrowBtn.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		refreshNarrowAudioMuteIcon(isMicMuted());
	}

	/**
	 * Per-room state is reset and the ids are forgotten, so preview and join need a fresh fetch.
	 * roomInfo must be non-null. The new engine starts with empty ids.
	 */
	@Override
	public void onRoomLoaded(RoomInfo3 roomInfo) {
		ImLogger.info(TAG, "onNewRoom ******* ");
		cameraState = -1L;
		appId = null;
		channelId = null;
		this.roomInfo = roomInfo;
		roomId = this.roomInfo.getRoomId();
		roomSource = this.roomInfo.getRoomSource();
		if (this.context == null) {
			return;
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
			glSurfaceView = new KkGLSurfaceView(this.context);
		pusher = new PushPreviewEngine(this.context, AppSettings.getInstance().getUserId(), false, glSurfaceView, BitFlags.secondFlagTypeOne, pushConfig);
		pusher.setAppIdAndChannelId("", "");
	}

	/**
	 * The mic session is ended and its engine destroyed before the next room loads.
	 */
	@Override
	public void onRoomSwitched(RoomInfo3 roomInfo) {
		super.onRoomSwitched(roomInfo);
		ImLogger.info(TAG, "beforeNewRoom **** ");
		endMicLive();
		showEnlargeView(false);
		if (pusher != null) {
			pusher.destroy();
		}
	}

	@Override
	public void clearRoomId() {
		super.clearRoomId();
		ImLogger.info(TAG, "onExitRoom ******* ");
		endMicLive();
		showEnlargeView(false);
		if (pusher != null) {
			pusher.destroy();
		}
	}

	/**
	 * contents is only logged. Joining uses the ids from the earlier fetch, and a full-screen
	 * panel then drops to window mode.
	 */
	@Override
	public void onMessage(String contents) {
		ImLogger.info(TAG, "onMicAllowed **** channelId = " + contents);
		if (pusher != null && !pusher.isPushing() ) {
			ImLogger.info("TEST", "2 **** MicVertEnlargeManager *** onMicAllowed *** setConfig  channelId = " + contents);
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					joinChannel();
					if (!isWindowedMode()) {
						hidePopup();
						clearCoverView();
						micMonitor.onSwitchToWindow();
					}
					notifyMicState(isWindowed);
				}
			});
		}
	}

	/**
	 * Asynchronous. Only a successful response overwrites the ids, so a failure keeps the previous
	 * values, which are null after onRoomLoaded.
	 */
	public void requestAppIdAndChannelId(long roomId, int source) {

		ImLogger.info(TAG, "requestMyAppIdAndChannelId **  request ** roomId = " + roomId + " ** roomSource = " + source);
		TaskDispatcher.getInstance().submit(
				new UserLevelTask(context, roomId, source, new ResultCallback2<ChannelIdParser>() {
					@Override
					public void onResult(ChannelIdParser response) throws Exception {
						if (response.isSuccess()) {
							appId = response.getAppId();
							channelId = response.getChannelId();
						}
						ImLogger.info(TAG, "requestMyAppIdAndChannelId **  onResponse ** appId = " + appId + " ** channelId = " + channelId);
					}
				}));
	}

	/**
	 * Returns early until the layout exists. The field is set at once, and the view is attached on
	 * the main thread after the container is emptied.
	 */
	public void setSurface(SurfaceView surfaceV) {
		ImLogger.info(TAG, "setSurface **** surfaceV = " + surfaceV + " *** mSurfaceContainer = " + surfaceContainer);
		if (surfaceContainer == null || surfaceV == null) {
			return;
		}
		this.surfaceView = surfaceV;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				checkInit();
				removeSurface();
				// -1 by -1 is MATCH_PARENT on both axes, so the video fills the container.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
				surfaceV.setLayoutParams(lp);
				surfaceV.setOnTouchListener(touchListener);
				if (surfaceV instanceof KkGLSurfaceView) {
					((KkGLSurfaceView) surfaceV).setIsRemoveOrAdd(true);
				}
				surfaceContainer.addView(surfaceV);
				// Media-overlay z-order draws this surface above another SurfaceView in the same
				// window.
				surfaceV.setZOrderMediaOverlay(true);
			}
		});
	}

	/**
	 * The reported volume goes to the engine's setVideoMuted.
	 */
	public void setMicVolume(int volume) {
		if (pusher != null) {
			pusher.setVideoMuted(volume);
		}
	}

	/**
	 * The mute is applied to the engine and both icons. The server is told about the new audio
	 * state only while a push is running.
	 */
	public void setMicMuted(final boolean mute) {
		if (pusher != null) {
			pusher.setStreamMuted(0, 1, mute);
			runOnMainThread(()->{
				ObjectUtils.ifNotEmpty(muteBtn, (imgView) -> imgView.setImageResource(mute ? R.drawable.kk_vert_mic_mute_off_icon : R.drawable.kk_vert_mic_mute_on_icon));
			});
			refreshNarrowAudioMuteIcon(mute);

			if (isLiveRunning()) {
				updateMicMuteState(mute);
			}
		}
	}

	private void updateMicMuteState(boolean isMute) {
		ObjectUtils.ifNotEmpty(roomController, (room) -> {
			// The request carries 0 for muted and 1 for unmuted.
			room.send(SnsMessageBuilder.buildAudioStateRequest(isMute ? 0 : 1));
		});
	}

	/**
	 * The poster lists are not read. An active mic is dropped to window mode, and while pushing
	 * the camera mode and any mute are sent again.
	 */
	@Override
	public void onMembersChanged(long mostRecentPoster, ArrayList<Long> mostRecentScreenPosterList,
			ArrayList<Long> mostRecentGuestList) {
		ImLogger.debug("lll mic", "onMicPositionChange");
		if (!isMicModeActive()) {
			return;
		}

		if (!isWindowedMode()) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					hidePopup();
					clearCoverView();
					micMonitor.onSwitchToWindow();
					notifyMicState(isWindowed);
				}
			});
		}

		if (pusher != null && pusher.isPushing()) {
			if (micMonitor != null) {
				if (isFrontCamera) {
					micMonitor.onCameraStateChanged(1L);
					setCameraMode(1);
				} else {
					micMonitor.onCameraStateChanged(0L);
					setCameraMode(0);
				}
			}

			//麦位变更时, 重设一下静音状态
			if (isMicMuted()) {
				setMicMuted(true);
			}
		}
	}

	/**
	 * When pressed with an active mic the event is always consumed. Full screen collapses to
	 * window, and window mode forwards to the host.
	 */
	@Override
	public boolean handleBackPressed(boolean pressed) {
		if (!pressed || micState == MIC_STATE_NONE) {
			return super.handleBackPressed(pressed);
		}

		if (micMonitor != null) {
			if (!isWindowed) {
				clearCoverView();
				micMonitor.onSwitchToWindow();
			} else {
				micMonitor.onBackPressedInWindow(true);
			}
		}
		return true;
	}

	public void notifyMicState(boolean show) {
		if (micMonitor != null) {
			micMonitor.onMicStateChanged(show, micState);
		}
	}

	/**
	 * Opening resets the root to fill its parent, starts the preview and draws the idle view.
	 * Closing stops the preview, hides the root and strips the surface.
	 */
	public void showEnlargeView(boolean show) {
		ImLogger.info(TAG, "showEnlargeView ******* ** isShow = " + show);
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					checkInit();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) enlargeRoot.getLayoutParams();
					params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					params.leftMargin = 0;
					params.topMargin = 0;
					enlargeRoot.setLayoutParams(params);
					enlargeRoot.setVisibility(View.VISIBLE);
					startPreview();
					showIdleView();
					notifyMicState(false);
					if (micMonitor != null) {
						micMonitor.onEnlargeVisibilityChanged(true);
					}
				} else {
					hidePopup();
					stopPreview();
					if (enlargeRoot != null) {
						enlargeRoot.setVisibility(View.GONE);
						removeSurface();
					}

					// It also requires the panel to be in mic mode.
					if (!micCutOffFlag && isMicMode) { //若被踢下麦,则不自动上麦
						notifyMicState(true);
					} else {
						notifyMicState(false);
					}
					if (micMonitor != null) {
						micMonitor.onEnlargeVisibilityChanged(false);
					}
				}

				refreshNarrowAudioMuteIcon(isMicMuted());
			}
		});
	}

	/**
	 * isOpen=true turns video off: cameraState becomes 0, the avatar replaces the surface and mode
	 * 0 is sent. false does the reverse with mode 1. The host hears of the change only while
	 * pushing.
	 */
	private void switchCameraOpen(boolean isOpen) {
		ImLogger.debug("lll mic", "isOpenCamera isOpen = " + isOpen);
		checkInit();

		if (isOpen) {
			cameraState = 0L;
			isFrontCamera = false;
			surfaceContainer.setVisibility(View.GONE);
			narrowAudioIcon.setBackgroundVisibility(View.VISIBLE);
			setCameraMode(0);
			if (micSwitchPopup != null) {
				micSwitchPopup.updateCameraState(false);
			}
		} else {
			cameraState = 1L;
			isFrontCamera = true;
			surfaceContainer.setVisibility(View.VISIBLE);
			narrowAudioIcon.setBackgroundVisibility(View.GONE);
			setCameraMode(1);
			if (micSwitchPopup != null) {

				micSwitchPopup.updateCameraState(true);
			}
		}

		if (pusher != null && pusher.isPushing()) {
			if (micMonitor != null) {
				if (isFrontCamera) {
					micMonitor.onCameraStateChanged(1L);
				} else {
					micMonitor.onCameraStateChanged(0L);
				}
			}
		}
	}

	/**
	 * The mode value is passed straight to the engine's setAudioMuted. It does nothing before an
	 * engine exists.
	 */
	public void setCameraMode(int mode) {
		if (pusher == null) {
			return;
		}
		pusher.setAudioMuted(mode);
	}

	public boolean isPreviewing() {
		if (pusher != null) {
			return pusher.isPreviewing();
		}
		return false;
	}

}
