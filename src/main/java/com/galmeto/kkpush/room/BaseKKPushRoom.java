/*
 * Runs a live push room as an abstract Android activity: after camera and audio permission and a
 * model download check, it adds the room fragments, builds a PushManager and lays out the preview
 * surface. Starting a push is a chain of fetches: a socket URL, a push URL less than 120 s old
 * and, for non-normal push types, an Agora app id and channel id. A PendingTask parked in a field
 * resumes startPush, initPush or the start once each value arrives. Pusher callbacks enter through
 * a PushController, and pushPresenter relays them to fragments held by PushRoomManager. Push-mode
 * changes release the pusher and rebuild it on the handler after a delay.
 */
package com.galmeto.kkpush.room;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.room.RoomInfoCache;
import com.galmeto.kkcommon.room.audio.AudioFocusManager;
import com.galmeto.kkcommon.share.FacebookLoginManager;
import com.galmeto.kkcommon.share.TwitterShareSilent;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.RoomSocketParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SocketUrlTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserLevelTask;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessageBase;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ActivityStateDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.kkcommon.util.StModelManager;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkcommon.util.permission.PermissionConstants;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.R;
import com.galmeto.kkpush.notification.PushBackgroundService;
import com.galmeto.kkpush.push.FocusTouchHelper;
import com.galmeto.kkpush.push.PushController;
import com.galmeto.kkpush.push.PushManager;
import com.galmeto.kkpush.room.control.RoomEventBroadcaster;
import com.galmeto.kkpush.callback.PushListenerSet;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the layout ids and fragment creation. onResult receives parsed app messages
 * through the CallbackRegistry registration made in onCreate. The ActivityStateListener callbacks
 * onPaused and onResumed re-apply the preview surface's layout params.
 */
public abstract class BaseKKPushRoom
		extends CommonRoom<PushRoomView>
		implements ResultCallback2<JsonParser>, ActivityStateDispatcher.ActivityStateListener {

	// Tag
	private static final String logTag = BaseKKPushRoom.class.getSimpleName();

	static String getTag() {
		return logTag;
	}

	/**
	 * One-shot continuation. Each field of this type is run once, by the callback that delivers
	 * its missing value, and is then set to null. Assigning a new task replaces any earlier one
	 * that has not run yet; nothing is queued.
	 */
	interface PendingTask {
		void execute();
	}

	/**
	 * Milliseconds from startTime, which onCreate and onNewIntent set, to the socket's onConnected
	 * callback. For example, a start at 1 000 and a connect at 3 500 give 2 500.
	 */
	protected long socketConnectDuration;
	private long startTime;
	/**
	 * Event relay created in onCreate. Most of its overrides forward to either PushRoomManager's
	 * current fragment or the fragment for currentRoomType, and they do nothing when that fragment
	 * is null.
	 */
	PushRoomView pushPresenter;
	/**
	 * This initializer sets both requestScreenType and currentRoomType to small live (secondFlagTypeOne).
	 * currentRoomType is declared further down with no initializer of its own; adding one there
	 * would run after this line and overwrite the value.
	 */
	private int requestScreenType = currentRoomType = BitFlags.secondFlagTypeOne;
	/**
	 * Push type asked for by the launching bundle. initPushType maps it onto currentPushType. The
	 * predicates near the end of the class read the codes as 1 normal, 2 mic line, 3 multi-audio,
	 * 4 PK and 6 multi-video.
	 */
	private int requestPushType = 1;
	/**
	 * Room whose socket and pusher this activity drives. It is kept when an incoming bundle lacks
	 * the key.
	 */
	private long roomId;
	/**
	 * Used with pkRoomSource in place of roomId and roomSource for the config request while the
	 * push type is PK; see getConfigRoomId. setPkRoom sets both.
	 */
	private long pkRoomId;
	private int pkRoomSource;
	/**
	 * changeVideoPush resets this to 9, and changeToMultiAudioOrVideoPush sets 31 or 23. A value
	 * of 20 makes initPushType force normal push.
	 */
	private int roomSource = 9;
	private boolean isSignedActor;
	private View rootView;
	private ImageView backgroundImageView;
	private View pkBackgroundView;
	private View loadingProgressView;
	private TextView loadingProgressText;
	/**
	 * Null until initPush and again after releasePushManager. Most callers check for null and
	 * silently drop the call while no pusher exists.
	 */
	private PushManager pushManager;
	/**
	 * Created once by initPushListener and nulled by releasePushManager, so the next initPush
	 * builds a fresh listener for the new pusher.
	 */
	private PushController pushEventListener;
	/**
	 * Last view handed to the listener's setRemoteView.
	 */
	public SurfaceView localSurfaceView;
	/* 摄像头看到的预览画面 */
	private SurfaceView previewSurfaceView;
	/**
	 * Facebook回调实例
	 */
	private CallbackManager facebookCallbackManager;
	private RoomInfo3 roomInfo;
	protected SocketManager socketManager;
	/**
	 * Listener passed to every connectPullWithListener call in this class. It is null after
	 * onDestroy.
	 */
	protected PushListenerSet socketListener;
	/**
	 * Together with channelId, the Agora configuration. When either is empty, initPush and
	 * callStartPush fetch both through requestAppIdAndChannelId. Mode switches null them so the
	 * new room's values are fetched.
	 */
	private String appId;
	private String channelId;
	/** 追焦图片 */
	private ImageView focusIconView;
	/** 追焦动画 */
	private ScaleAnimation focusAnimation;
	private FocusTouchHelper touchHelper;
	/**
	 * Written by switchFragment, which also passes the type to PushRoomManager and the pusher.
	 * getSurfaceLayoutParams, the system UI listener and onResult branch on it.
	 */
	private int currentRoomType;
	/* 当前推流的类型 */
	private int currentPushType = 1;
	/* 正在做焦点动画 */
	private boolean isFocusAnimating = false;
	/* 获取推流成功 */
	private boolean isPushUrlValid = false;
	/* 获取推流地址成功的时间 */
	private long pushUrlTimestamp;
	/**
	 * Sent in the start-live socket message built in onInit. This class never changes it.
	 */
	private int liveType = 4;
	/* socket地址 */
	private String socketUrl;
	/**
	 * Token from registerWithTag. onDestroy unregisters it and nulls the field.
	 */
	private String lifecycleToken;
	/**
	 * True between onPause and onResume. While it is set, taps on the preview do not start the
	 * focus animation.
	 */
	private boolean isInBackground = false;
	/**
	 * Set while changePushMode waits to rebuild the pusher, and cleared by the rebuild runnable.
	 * callStartPush returns at once while it is true. Volatile, so a read on any thread sees the
	 * latest write.
	 */
	private volatile boolean isPushModeChanging = false;
	/**
	 * Set when the finish dialog is confirmed and cleared in onResume.
	 */
	private boolean isFinishClicked = false;
	/* 网络错误弹框 */
	private Dialog netDialog;
	/* 获取推流地址错误 次数 */
	private int pushUrlRetryCount = 0;
	/* 获取socket错误 次数 */
	private int socketRetryCount = 0;
	/* 在获取到socket url后执行 */
	PendingTask runAfterGetSocketUrl;
	/**
	 * Shared by beginTransaction and commitTransaction. Every add, remove or switch opens a new
	 * transaction and commits it before the next one begins.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Bound to the looper of the thread that created the activity. It carries all delayed
	 * rebuilds. onDestroy removes its callbacks and nulls it.
	 */
	private Handler handler = new Handler();
	/* 在获取到推流url之后执行 */
	PendingTask runAfterGetPushUrl;
	/**
	 * Blocks re-entry into restartPush. Only callStartPush clears it, when it reaches
	 * pushManager.startPush.
	 */
	private boolean isRePushing = false;
	/* 最后的参数 */
	private String lastPushParam;
	/* 中止推流成功后回调 */
	private Runnable runAfterStopPush;
	/**
	 * Last status-bar state seen by the system UI listener.
	 */
	boolean statusBarShown;
	/**
	 * While true, each status-bar callback also asks the fragment to adjust. When false, one
	 * callback is skipped and the flag goes back to true.
	 */
	boolean skipNextUiCallback = true;
	/* 在获取到 app id 和 channel id 后执行 */
	PendingTask runAfterGetConfig;
	private boolean pendingStartPush = false;
	/**
	 * Delayed second step of changePushMode. A newer mode change removes it before it can run.
	 */
	private Runnable changeModeRunnable;
	/* 以PK推流类型进入 */
	private boolean isPkRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.info(logTag, "roomlife onCreate()");
		DebugLog.info(logTag, "id=====>  " + getTaskId());
		// Registers onMessageEvent. onDestroy unregisters it.
		EventBus.register(this);
		// Restored state is read before super.onCreate. The intent extras read further down run
		// afterwards and override any key they contain; screenType and push_type fall back to
		// their defaults when missing.
		if (savedInstanceState != null) {
			initDataFromIntent(savedInstanceState);
		}
		super.onCreate(savedInstanceState);
		// Mirroring is switched on again each time a room is created.
		PushSettings.getInstance().setMirrorEnabled(true);
		KKCommonApplication.getInstance().setAllowBack(true);
		// Agora ids stored from an earlier room. If either is empty, initPush fetches them for
		// non-normal push types.
		appId = CommonSetting.getInstance().getAgoraAppId();
		channelId = CommonSetting.getInstance().getAgoraChannelId();
		CallbackRegistry.getInstance().sendRequest("BaseKKRoom", -65498);
		// Registers this activity for onPaused and onResumed. onDestroy calls clearAll.
		ActivityStateDispatcher.init();
		ActivityStateDispatcher.addListener(this);
		initSystemUiListener();
		// This registration routes app messages to onResult. onDestroy unregisters it.
		lifecycleToken = CallbackRegistry.getInstance().registerWithTag(this, "BaseKKPushRoom");
		/**
		 * 配置facebook第三方登录,绑定当前activity
		 */
		facebookCallbackManager = CallbackManager.Factory.create();
		// Facebook login is bound to this activity's callback manager and released in onDestroy.
		FacebookLoginManager.getInstance().init(this, facebookCallbackManager);
		TwitterShareSilent.getInstance().register(this);

		// Methods here that use getCurrentFragment reach whatever PushRoomManager marks as
		// current. Those that use getFragment(currentRoomType) reach the fragment for this
		// activity's room type. onPushTypeChanged and onFinishClicked visit every fragment.
		pushPresenter = new RoomEventBroadcaster() {

			@Override
			public void onLogin() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onLogin();
				}
			}

			@Override
			public void onLogout() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onLogout();
				}
			}

			@Override
			public void onCameraStart() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onCameraStart();
				}
			}

			@Override
			public void onCameraStop() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onCameraStop();
				}
			}

			@Override
			public void refreshMessages() {
				// Unlike the other relays, this one has no null check. Any exception, including a
				// missing fragment, is caught and printed.
				try {
					PushRoomManager.getInstance().getFragment(currentRoomType).refreshMessages();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onConnectSocket() {
				super.onConnectSocket();
			}

			@Override
			public void showPreparing() {
				if (PushRoomManager.getInstance().getFragment(currentRoomType) != null) {
					PushRoomManager.getInstance().getFragment(currentRoomType).showPreparing();
				}
			}

			@Override
			public boolean handleBackPressed(boolean useMaskView) {
				if ((PushRoomManager.getInstance().getFragment(currentRoomType) != null)) {
					return PushRoomManager.getInstance().getFragment(currentRoomType).handleBackPressed(useMaskView);
				}
				return false;
			}

			@Override
			public void onPushSuccess() {
				if (PushRoomManager.getInstance().getFragment(currentRoomType) != null) {
					PushRoomManager.getInstance().getFragment(currentRoomType).onPushSuccess();
				}
			}

			@Override
			public void onFirstFrame() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onFirstFrame();
				}
			}

			@Override
			public void onPushTypeChanged(final int pushType) {
				PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
					@Override
					public void visit(int roomType, BaseKKPushFragment fragment) {
						fragment.onPushTypeChanged(pushType);
					}
				});
			}

			@Override
			public void onFinishClicked() {
				PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
					@Override
					public void visit(int roomType, BaseKKPushFragment fragment) {
						fragment.onFinishClicked();
					}
				});
			}

			@Override
			public void onStopPush() {
				if (PushRoomManager.getInstance().getFragment(currentRoomType) != null) {
					PushRoomManager.getInstance().getFragment(currentRoomType).onStopPush();
				}
			}

			@Override
			public void onPushFailed() {
				if (PushRoomManager.getInstance().getFragment(currentRoomType) != null) {
					PushRoomManager.getInstance().getFragment(currentRoomType).onPushFailed();
				}
			}

			@Override
			public void onPushRestart() {
				if (PushRoomManager.getInstance().getFragment(currentRoomType) != null) {
					PushRoomManager.getInstance().getFragment(currentRoomType).onPushRestart();
				}
			}

			@Override
			public void onPushConnecting() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onPushConnecting();
				}
			}

			@Override
			public void onMicOff() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onMicOff();
				}
			}

			@Override
			public void onFlashOn() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onFlashOn();
				}
			}

			@Override
			public void onBeautyChanged() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onBeautyChanged();
				}
			}

			@Override
			public void onMicOn() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onMicOn();
				}
			}

			@Override
			public void onMirrorChanged() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onMirrorChanged();
				}
			}

			@Override
			public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onAudioVolumeIndication(speakers, totalVolume);
				}
			}

			@Override
			public void onError(int err) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onError(err);
				}
			}

			@Override
			public void onCameraSwitched() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onCameraSwitched();
				}
			}

			@Override
			public void onFilterChanged() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onFilterChanged();
				}
			}

			@Override
			public void onLinkStart() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onLinkStart();
				}
			}

			@Override
			public void onLinkAccepted() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onLinkAccepted();
				}
			}

			@Override
			public void onLinkRefused() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onLinkRefused();
				}
			}

			@Override
			public void onLinkStop() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onLinkStop();
				}
			}

			@Override
			public void onLinkTimeout() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onLinkTimeout();
				}
			}

			@Override
			public void onLinkError() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onLinkError();
				}
			}

			@Override
			public void onFlashOff() {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onFlashOff();
				}
			}

			@Override
			public void onStartPushSuccess() {
				if (PushRoomManager.getInstance().getFragment(currentRoomType) != null) {
					PushRoomManager.getInstance().getFragment(currentRoomType).onStartPushSuccess();
				}
			}

			@Override
			public void onSwitchAudioMode(boolean isLive) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onSwitchAudioMode(isLive);
				}
			}

			@Override
			public void onCustomMessage(int type, String data) {
				if (PushRoomManager.getInstance().getFragment(currentRoomType) != null) {
					PushRoomManager.getInstance().getFragment(currentRoomType).onCustomMessage(type, data);
				}
			}

			@Override
			public void onPreviewSurfaceCreated(long uid, SurfaceView view) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onPreviewSurfaceCreated(uid, view);
				}
			}

			@Override
			public void onFocusPoint(float x, float y) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onFocusPoint(x, y);
				}
			}

			@Override
			public void onIndexSelected(int index) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onIndexSelected(index);
				}
			}

			@Override
			public void onUserSurfaceCreated(long uid, SurfaceView view) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onUserSurfaceCreated(uid, view);
				}
			}

			@Override
			public void onUserAudioStateChanged(String uid, int isonoff) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onUserAudioStateChanged(uid, isonoff);
				}
			}

			@Override
			public Region2 getUserRegion(long uid) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					return PushRoomManager.getInstance().getCurrentFragment().getUserRegion(uid);
				}
				return null;
			}

			@Override
			public void onUserIndexChanged(long uid, int index) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onUserIndexChanged(uid, index);
				}
			}

			@Override
			public void onPushStateChanged(int apiType) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onPushStateChanged(apiType);
				}
			}

			@Override
			public void onRoomChanged(int type, int id) {
				if (PushRoomManager.getInstance().getCurrentFragment() != null) {
					PushRoomManager.getInstance().getCurrentFragment().onRoomChanged(type, id);
				}
			}
		};

		// The extras are read after the presenter exists. initPushType runs here and fixes
		// currentPushType, which the later initPush reads.
		initDataFromIntent(getIntent().getExtras());
		startTime = System.currentTimeMillis();

		// The socket listeners are set up before any views are found, so socketConnectDuration
		// measures from this start.
		initSocket();

		// rootView is only logged, in setBackground.
		rootView = findViewById(getRootViewId());

		backgroundImageView = (ImageView) findViewById(R.id.bg_image_view);
		pkBackgroundView = findViewById(R.id.bg_pk_view);

		/* 显示大图loading */
		loadingProgressView = findViewById(R.id.push_loading_progress_rl);
		// The loading views may be missing from a subclass layout. showLoadingView,
		// hideLoadingView and showLoadingProgress return early on null.
		loadingProgressText = (TextView) findViewById(R.id.push_loading_progress_tv);

		/* 申请权限 */
		requestPermissionsAndInit();
	}

	private void initSystemUiListener() {
		// Only rooms of type BitFlags.firstFlagTypeOne react. The status bar counts as shown when
		// SYSTEM_UI_FLAG_FULLSCREEN is clear: visibility 0 gives shown true, and any value with
		// that bit set gives false.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				boolean shown = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
				statusBarShown = shown;
				DebugLog.verbose("hsw", "on status bar shown=" + shown);
				if (currentRoomType == BitFlags.firstFlagTypeOne) {
					BaseKKPushFragment fragment = PushRoomManager.getInstance().getFragment(currentRoomType);
					if (fragment != null) {
						fragment.setStatusBarShown(shown);
					}
					// The fragment always receives the new state. Its adjustForStatusBar call is
					// made only while skipNextUiCallback is true.
					if (skipNextUiCallback) {
						if (fragment != null) {
							fragment.adjustForStatusBar(shown);
						}
					} else {
						skipNextUiCallback = true;
					}
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.info(logTag, "roomlife onNewIntent()");
		// A reused activity re-reads its extras and restarts the socket timer. The presenter then
		// handles the new intent, for example a notification tap.
		initDataFromIntent(intent.getExtras());
		startTime = System.currentTimeMillis();
		/* 处理点击通知跳转 */
		pushPresenter.onNewIntent(intent, true);
	}

	private void initSocket() {
		RoomInfoCache.init();
		// Takes the shared push SocketManager. The onConnected callback records
		// socketConnectDuration, and PushMessageFilter is added as a socket listener.
		socketManager = SocketManager.getPushInstance();
		socketListener = new PushListenerSet();
		socketManager.setConnectCallback(new SocketMessageBase.ConnectListener() {
			@Override
			public void onConnected() {
				DebugLog.info(logTag, "socket created ---------- >>>>>> ");
				socketConnectDuration = System.currentTimeMillis() - startTime;
				onSocketCreated();
			}
		});
		socketManager.addListener(new PushMessageFilter());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public abstract int getSurfaceContainerId();

	protected abstract int getRootViewId();

	public PushRoomView getPushPresenter() {
		return this.pushPresenter;
	}

	/**
	 * Missing keys keep the current roomId and roomSource. screenType falls back to
	 * small live, push_type falls back to the saved mic mode, and isSign falls back to false.
	 * initPushType runs even for a null bundle.
	 */
	protected void initDataFromIntent(Bundle arguments) {
		if (arguments != null) {
			/* 房间id */
			roomId = arguments.getLong("roomId", roomId);
			/* 房间资源 */
			roomSource = arguments.getInt("roomSource", roomSource);
			/* 请求显示的页面 */
			requestScreenType = arguments.getInt("screenType", BitFlags.secondFlagTypeOne);
			/* 请求的推流类型 */
			requestPushType = arguments.getInt("push_type", PushSettings.getInstance().getSavedPushMicMode());
			/* 签约演员 */
			isSignedActor = arguments.getBoolean("isSign", false);

			DebugLog.info(logTag, "initDataFromIntent mUserId = " + roomId + " mRoomSource = " + roomSource
					+ " mRequestScreenType = " + requestScreenType + " mRequestPushType = " + requestPushType + " mIsSignedActor = " + isSignedActor);
		}
		initPushType();
	}

	/**
	 * 根据请求的推流类型初始化当前推流类型
	 */
	protected void initPushType() {
		CommonConfig.currentRoomId = roomId;
		// PK (4) leaves currentPushType untouched, resets the saved mic mode to 1 and sets
		// isPkRequested, so onFragmentInited starts the push. Types 3 and 6 also reset the saved
		// mode to 1 but are adopted. Other types are adopted as they are. For example,
		// requestPushType 6 gives saved mode 1 and currentPushType 6.
		if (requestPushType == 4) {
			PushSettings.getInstance().setSavedPushMicMode(1);
			isPkRequested = true;
		} else if (requestPushType != 6 && requestPushType != 3) {
			currentPushType = requestPushType;
		} else {
			PushSettings.getInstance().setSavedPushMicMode(1);
			currentPushType = requestPushType;
		}
		// Room source 20 overrides the mapping above. For example, requestPushType 2 with
		// roomSource 20 ends with currentPushType 1 and saved mode 1.
		if (roomSource == 20) {
			PushSettings.getInstance().setSavedPushMicMode(1);
			currentPushType = 1;
		}
	}

	private void requestPermissionsAndInit() {
		DebugLog.info(logTag, "requestPermissionsAndInit");
		// Camera and audio are requested together. Setup continues only when all are granted and
		// AppUtils also reports recording usable. Denial only logs, so no fragments or pusher are
		// built.
		PermissionRequest request = PermissionRequest.with(this);
		request.setOptions(true, true);
		request.addPermission(PermissionConstants.PermissionType.CAMERA); //摄像头权限
		request.addPermission(PermissionConstants.PermissionType.RECORD_AUDIO); //录音权限
		request.request(new PermissionCallback() {
			@Override
			public void onGranted(List<String> grantedPermissions, boolean all) {
				DebugLog.info(logTag, "hasPermission granted = " + grantedPermissions + " isAll = " + all);
				if (all) {
					// A granted permission is not enough on its own. A failed recording check
					// shows the guide and stops setup before initAfterPermissions.
					if (!AppUtils.isRecordAudioAvailable()) {
						AppUtils.showPermissionGuide(PermissionConstants.PermissionType.RECORD_AUDIO, true);
						return;
					}
					initAfterPermissions();
				}
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				DebugLog.info(logTag, "noPermission denied =" + deniedPermissions);
			}
		});
	}

	private void showCameraPermissionDialog() {
		// The dialog's button finishes the activity. The listener shows it from releaseView and
		// onBeautyLevel.
		AppUtils.showPermissionDialog(
				this,
				R.string.kk_permission_camera,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BaseKKPushRoom.this.finish();
					}
				}
		);
	}

	private void initAfterPermissions() {
		DebugLog.info(logTag, "init");
		// Setup resumes in networkCallback.onResult once the model check reports back. The loading
		// view stays visible until then.
		showLoadingView();
		/* 模型解压进度跟踪 */
		StModelManager.getInstance().checkDownload(networkCallback);
	}

	private void hideLoadingView() {
		if (loadingProgressView == null) {
			return;
		}
		loadingProgressView.setVisibility(View.GONE);
	}

	private void showLoadingView() {
		if (loadingProgressView == null) {
			return;
		}
		loadingProgressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Both callbacks go to the UI thread through runOnUiThread before touching views. onResult
	 * continues setup without inspecting the result.
	 */
	private StModelManager.ModelCallback networkCallback = new StModelManager.ModelCallback() {
		@Override
		public void onResult(StModelManager.DownloadResult result) {
			runOnUiThread(() -> {
				hideLoadingView();
				// Fragments go in first. initPush(false) then builds the pusher without a preview;
				// onSonViewCreated starts the preview once the fragment view exists.
				initRoomFragments();
				initPush(false);
			});
		}

		@Override
		public void onProgress(int progress) {
			runOnUiThread(() ->
					showLoadingProgress(progress)
			);
		}
	};

	/**
	 * Shows the percent text, for example 42 becomes "42%". It is ignored once the loading view is
	 * hidden, so a late progress report cannot reappear after completion.
	 */
	private void showLoadingProgress(int progress) {
		//防止下载完成以后，进度回调被延时影响
		if (loadingProgressView == null
				|| loadingProgressView.getVisibility() != View.VISIBLE) {
			return;
		}
		loadingProgressText.setText(progress + "%");
	}

	private void initRoomFragments() {
		int requestScreenType = this.requestScreenType;
		// Only secondFlagTypeFour and secondFlagTypeSix are created directly. Any other request
		// first adds a secondFlagTypeOne fragment, and switchFragment creates the requested one if
		// it is still missing. For example, requesting firstFlagTypeOne adds secondFlagTypeOne
		// first, then adds and shows firstFlagTypeOne.
		if (requestScreenType != BitFlags.secondFlagTypeFour &&
				requestScreenType != BitFlags.secondFlagTypeSix) {
			addFragment(createFragment(BitFlags.secondFlagTypeOne));
		} else {
			addFragment(createFragment(this.requestScreenType));
		}

		switchFragment(this.requestScreenType);

		// After 500 ms every fragment is told the current push type through the presenter.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pushPresenter != null) {
					pushPresenter.onPushTypeChanged(currentPushType);
				}
			}
		}, 500L);
	}

	public abstract BaseKKPushFragment createFragment(int roomType);

	public abstract int getFragmentContainerId();

	/**
	 * 初始化push回调
	 */
	private void initPushListener() {
		// Keeps a single listener per pusher. releasePushManager nulls it so the next initPush
		// creates a new one.
		if (pushEventListener != null) {
			return;
		}
		// Each callback forwards to the presenter method written in its body. Several also update
		// PushSettings or the push-URL, socket-URL and retry state used by startPush and
		// changePushMode.
		pushEventListener = new PushController() {

			/* 上次提示网络抖动的时间 */
			private long lastShakeTime = 0L;

			@Override
			public void onConnectFailed() {
				pushPresenter.onPushFailed();
			}

			@Override
			public void releaseView() {
				showCameraPermissionDialog();
			}

			@Override
			public void onMixingPaused() {
				pushPresenter.onCameraStart();
			}

			@Override
			public void onShutdown() {
				pushPresenter.onCameraStop();
			}

			@Override
			public void setLocalView(long uid, SurfaceView view) {
				// In multi-video the presenter gets previewSurfaceView rather than the passed
				// view. Above API 19 the call returns without storing the view, because initPush
				// lays out the surface there. On API 19 and below the view is stored and laid out
				// on the handler.
				if (isMultiVideoPush()) {
					if (pushPresenter != null) {
						pushPresenter.onPreviewSurfaceCreated(roomId, previewSurfaceView);
					}
					return;
				}
				if (Build.VERSION.SDK_INT > 19) {
					return;
				}
				previewSurfaceView = view;
				handler.post(new Runnable() {
					@Override
					public void run() {
						createAndResetSurfaceLayout();
						initFocusTouch();
					}
				});
			}

			@Override
			public void onGetPushUrlFailed(long err) {
				DebugLog.verbose(logTag, "llll ---> onGetPushUrlFailed()");
				// Marks the URL invalid and retries through reGetPushUrl, which stops with a
				// dialog after three requests.
				isPushUrlValid = false;
				pushUrlTimestamp = 0L;
				reGetPushUrl();
			}

			@Override
			public void onRetry() {
				PushSettings.getInstance().setFlashState(2);
				pushPresenter.onFlashOff();
			}

			@Override
			public void onGetPushUrlSuccess() {
				DebugLog.verbose(logTag, "llll ---> onGetPushUrlSuccess() *** runAfterGetPushUrl = " + runAfterGetPushUrl);
				// The timestamp opens the 120 s validity window checked by checkPushUrlValid. A
				// parked runAfterGetPushUrl then runs once.
				isPushUrlValid = true;
				pushUrlTimestamp = System.currentTimeMillis();

				if (runAfterGetPushUrl != null) {
					runAfterGetPushUrl.execute();
					runAfterGetPushUrl = null;
				}
			}

			@Override
			public void onStatusChanged() {
				DebugLog.info(logTag, "onStopPush ---> send stoplive message");
				// The close-live message is sent only on a connected socket. The presenter is told
				// either way.
				if (socketManager != null && socketManager.isConnected()) {
					socketManager.sendMessage(SnsMessageBuilder.buildLiveCloseRequest());
				}
				pushPresenter.onStopPush();
			}

			@Override
			public void onPushFailed() {
				DebugLog.verbose(logTag, "llll ---> onPushFailed()");
				pushPresenter.onPushFailed();
			}

			@Override
			public void onNetworkBlocked() {
				// The toast appears at most once per 30 s. For example, shown at 10 000 ms, a
				// block at 35 000 ms is silent and one at 41 000 ms shows it. lastShakeTime is
				// updated inside the posted runnable.
				if (System.currentTimeMillis() - lastShakeTime > 30000L && handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							AppUtils.showLongToastById(R.string.kk_push_room_net_state_shake);
							lastShakeTime = System.currentTimeMillis();
						}
					});
				}
			}

			@Override
			public void onConnectTimeout() {
				if (pushPresenter != null) {
					pushPresenter.onPushConnecting();
				}
			}

			@Override
			public void onMuted() {
				// Mic state 2 goes with onMicOff here and 1 with onMicOn; onDestroy restores 1.
				PushSettings.getInstance().setMicState(2);
				pushPresenter.onMicOff();
			}

			@Override
			public void onResumeCapture() {
				PushSettings.getInstance().setFlashState(1);
				pushPresenter.onFlashOn();
			}

			@Override
			public void onResumed() {
				pushPresenter.onBeautyChanged();
			}

			@Override
			public void onUnmuted() {
				PushSettings.getInstance().setMicState(1);
				pushPresenter.onMicOn();
			}

			@Override
			public void onToggleFlash() {
				pushPresenter.onMirrorChanged();
			}

			@Override
			public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
				pushPresenter.onAudioVolumeIndication(speakers, totalVolume);
			}

			@Override
			public void onError(int err) {
				pushPresenter.onError(err);
			}

			@Override
			public void onCameraSwitch() {
				pushPresenter.onCameraSwitched();
			}

			@Override
			public void onMixingStopped() {
				pushPresenter.onFilterChanged();
			}

			@Override
			public void onPushFailed2() {
				if (pushPresenter != null) {
					pushPresenter.onLinkStart();
				}
			}

			@Override
			public void onMixingResumed() {
				pushPresenter.onLinkAccepted();
			}

			@Override
			public void onNetworkError() {
				pushPresenter.onLinkRefused();
			}

			@Override
			public void onPushError() {
				if (pushPresenter != null) {
					pushPresenter.onLinkStop();
				}
			}

			@Override
			public void onPushTimeout() {
				pushPresenter.onLinkTimeout();
			}

			@Override
			public void onServerError() {
				if (pushPresenter != null) {
					pushPresenter.onLinkError();
				}
			}

			@Override
			public void onStopped() {
				DebugLog.info(logTag, "onStopPushSuccess mRunAfterStopPush = " + String.valueOf(runAfterStopPush));
				if (null != runAfterStopPush) {
					runAfterStopPush.run();
					runAfterStopPush = null;
				}
			}

			@Override
			public void onPrepared() {
				pushPresenter.onPushRestart();
			}

			@Override
			public void onGetSocketUrlStart() {
				DebugLog.verbose(logTag, "llll ---> onGetSocketUrlStart()");
				pushPresenter.onGetSocketUrlStart();
			}

			@Override
			public void setRemoteView(long uid, SurfaceView view) {
				localSurfaceView = view;
				pushPresenter.onUserSurfaceCreated(uid, view);
			}

			@Override
			public Region2 getRoomInfo(long userInList) {
				return pushPresenter.getUserRegion(userInList);
			}

			@Override
			public void onJoinChannel(String stickerName, int open) {
				pushPresenter.onUserAudioStateChanged(stickerName, open);
			}

			@Override
			public void onBeautyLevel(int type) {
				showCameraPermissionDialog();
			}

			@Override
			public void onUserOffline(long uid, int apiIndex) {
				pushPresenter.onUserIndexChanged(uid, apiIndex);
			}

			@Override
			public void onMixingPlaying() {
				pushPresenter.onFirstFrame();
			}

			@Override
			public void onRecoverableError(boolean isDenyNetWork) {
				if (isDenyNetWork) {
					// A true flag zeroes the timestamp, so checkPushUrlValid fails and the next
					// start fetches a new push URL.
					pushUrlTimestamp = 0L;
				}
				if (pushPresenter != null) {
					pushPresenter.onPushFailed();
				}
			}

			@Override
			public void onUserJoined(int index) {
				pushPresenter.onIndexSelected(index);
			}

			@Override
			public void onGetSocketUrlFailed(long code) {
				DebugLog.verbose(logTag, "llll ---> onGetSocketUrlFailed()");
				// Drops the socket URL, parks startPush for the next onGetSocketUrl and retries
				// through requestSocket, which gives up with a dialog after three attempts.
				pushPresenter.onGetSocketUrlFailed(code);
				socketUrl = null;
				runAfterGetSocketUrl = new PendingTask() {
					@Override
					public void execute() {
						startPush();
					}
				};
				requestSocket();
			}

			@Override
			public void onMixingVolume(int type, int id) {
				if (pushPresenter != null) {
					pushPresenter.onRoomChanged(type, id);
				}
			}

			@Override
			public void onGetSocketUrl(String socket) {
				DebugLog.verbose(logTag, "llll ---> onGetSocketUrl()");
				socketUrl = socket;
				// The parked step, usually startPush, runs once with the new URL in place.
				if (runAfterGetSocketUrl != null) {
					runAfterGetSocketUrl.execute();
					runAfterGetSocketUrl = null;
				}
			}

			@Override
			public void onMuteChanged(boolean isAudio) {
				DebugLog.verbose(logTag, "llll ---> onSwitchAudioMode() is socket connected = " + (socketManager.isConnected() ? "true" : "false"));
				// The presenter is told first. The switch request is sent only while the socket is
				// connected.
				pushPresenter.onSwitchAudioMode(isAudio);
				if (socketManager != null && socketManager.isConnected()) {
					String reqMsg = SnsMessageBuilder.buildSwitchRequest(isAudio);
					socketManager.sendMessage(reqMsg);
				}
			}

			@Override
			public void onInit() {
				DebugLog.info(logTag, "onStartPush ---> send startlive  mSocketMgr = " + socketManager);
				// Sending the start message clears the flag that onResult sets when the server
				// rejects a start.
				pendingStartPush = false;
				// The start message carries liveType, a mask of the current room type and
				// roomSource.
				int filter = BitFlags.maskOf(currentRoomType);
				if (socketManager != null) {
					socketManager.sendMessage(SnsMessageBuilder.buildStartLiveRequest(liveType, filter, getRoomSource()));
				}
			}

			@Override
			public void onConnected() {
				DebugLog.verbose(logTag, "llll ---> onPushSuccess()");
				DebugLog.verbose(logTag, "llll ---> netDlg isShow: " + (netDialog != null && netDialog.isShowing() ? "true" : "false"));
				pushPresenter.onPushSuccess();
				// A successful push resets both retry counters, so later failures get three fresh
				// attempts. It also dismisses any open network dialog.
				resetRetryCounts();
				if (netDialog != null && netDialog.isShowing()) {
					netDialog.dismiss();
				}
			}

			@Override
			public void onCodeRate(int status) {
				if (pushPresenter != null) {
					pushPresenter.onPushStateChanged(status);
				}
			}

			@Override
			public void onConnectionInterrupted() {
			}

			@Override
			public void onConnectionLost() {
			}
		};
	}

	/**
	 * 设置surfaceView布局参数完成后，初始化对surfaceView的操作交互
	 */
	private void initFocusTouch() {
		// Applies only to the single preview surface. Multi-audio and multi-video skip focus
		// handling, and so does a missing surface.
		if (previewSurfaceView != null && !isMultiAudioPush() && !isMultiVideoPush()) {
			if (focusIconView == null) {
				focusIconView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						AppUtils.dp2px(this, 100.0F), AppUtils.dp2px(this, 100.0F));
				// Centers the 100 dp icon using minScreenHeight horizontally and
				// fallbackScreenHeight vertically. For example, an icon of 300 px and
				// minScreenHeight 1080 give a left margin of (1080 - 300) / 2 = 390.
				params.setMargins(
						(CommonConfig.minScreenHeight - AppUtils.dp2px(
								this, 100.0F)) / 2, (CommonConfig.fallbackScreenHeight - AppUtils.dp2px(this, 100.0F)) / 2, 0, 0);
				focusIconView.setLayoutParams(params);
				focusIconView.setImageResource(R.drawable.kk_push_live_focus_icon);
				RelativeLayout push_root_layout = (RelativeLayout) findViewById(getSurfaceContainerId());
				// Inserted just after the preview surface among the container's children, so it
				// draws over it. It stays hidden until a tap.
				push_root_layout.addView(focusIconView, push_root_layout.indexOfChild(
						previewSurfaceView) + 1);
				focusIconView.setVisibility(View.GONE);
			}
			if (focusAnimation == null) {
				// Shrinks from full to half size about its center in 500 ms and holds the end
				// frame. One second after it ends, hideFocusView clears it and allows the next
				// tap.
				focusAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				focusAnimation.setDuration(500L);
				focusAnimation.setFillAfter(true);
				focusAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								hideFocusView();
							}
						}, 1000L);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

			}
			// A new helper is made on each call and attached to the current preview surface.
			// onDestroy releases it.
			touchHelper = new FocusTouchHelper(previewSurfaceView);
			touchHelper.setFocusListener(new FocusTouchHelper.FocusListener() {
				@Override
				public void onZoomChanged(float newZoom) {
				}

				@Override
				public void onTouchDown(MotionEvent event) {
					if (focusIconView != null && focusAnimation != null &&
							!isFocusAnimating && !isInBackground) {
						// Centers the icon on the tap. For example, width 300 and a raw touch at
						// (500, 800) with a 60 px status bar give margins 350 and 800 - 150 - 60 =
						// 590.
						float halfWidth = (focusIconView.getWidth()) / 2;
						RelativeLayout.LayoutParams params =
								(RelativeLayout.LayoutParams) focusIconView.getLayoutParams();
						params.setMargins((int) (event.getRawX() - halfWidth),
								(int) (event.getRawY() - halfWidth
										- CommonConfig.statusBarHeight), 0, 0);
						focusIconView.setLayoutParams(params);
						focusIconView.setVisibility(View.VISIBLE);
						// Blocks further taps until hideFocusView clears the flag. Only then is
						// the pusher asked to focus.
						isFocusAnimating = true;
						focusIconView.startAnimation(focusAnimation);
						if (pushManager != null) {
							pushManager.onTouchFocus(event);
						}
					}
				}

				@Override
				public void onFocusPoint(float x, float y) {
					if (pushPresenter != null) {
						pushPresenter.onFocusPoint(x, y);
					}
				}
			});
		}
	}

	public void hideFocusView() {
		// The flag is cleared even when the icon is not visible, so taps are re-enabled after
		// onPause as well.
		if (focusIconView != null
				&& focusIconView.getVisibility() == View.VISIBLE) {
			focusIconView.clearAnimation();
			focusIconView.setVisibility(View.GONE);
		}
		isFocusAnimating = false;
	}

	private synchronized void reGetPushUrl() {
		// Synchronized counter of push-URL fetches. Calls one to three increment and request. The
		// fourth shows the error dialog and resets to 0, so the dialog's retry starts a new round.
		// startPush and changePushMode reset the count before their first call.
		DebugLog.verbose(logTag, "reGetPushUrl() --> ");
		if (pushUrlRetryCount >= 3) {
			showRegetPushUrlErrorDialog();
			pushUrlRetryCount = 0;
			return;
		} else {
			pushUrlRetryCount++;
			if (pushManager != null) {
				pushManager.requestPushUrl();
			}
		}
	}

	/**
	 * 推流地址是否有效
	 *
	 * @return true 有效;false 无效
	 */
	private boolean checkPushUrlValid() {
		// Valid only when the success flag is set, the pusher has a non-empty URL and it was
		// fetched less than 120 s ago. For example, fetched at t = 0, it is valid at 119 999 ms
		// and not at 120 000 ms.
		boolean isValid;
		if (!isPushUrlValid) {
			return false;
		}
		if (pushManager == null || TextUtils.isEmpty(pushManager.getPushUrl())) {
			isValid = false;
		} else {
			isValid = (System.currentTimeMillis() - pushUrlTimestamp) < 120000L;
		}
		return isValid;
	}

	/**
	 * 页面初始化完成之后
	 */
	private void onFragmentInited() {
		// Hands rendering to the surface. On PK entry it shows the preparing state and starts the
		// push 500 ms later.
		DebugLog.verbose(logTag, "BaseKKPushRoom onFragmentInited()");
		switchRender(true);
		if (pushPresenter == null) {
			return;
		}
		if (isPkRequested) {
			pushPresenter.showPreparing();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startPush();
				}
			}, 500L);
		}
	}

	/**
	 * 初始化surface布局
	 */
	private void createAndResetSurfaceLayout() {
		// Multi-video only makes sure a view exists and never attaches it here. Multi-audio
		// attaches nothing. Otherwise the surface is created if needed, sized from
		// getSurfaceLayoutParams and added at index 0, behind other children. An already attached
		// surface is left alone.
		DebugLog.info(logTag, "createAndResetSurfaceLayout");
		if (isMultiVideoPush()) {
			if (previewSurfaceView == null) {
				previewSurfaceView = new KkGLSurfaceView(this);
			}
			return;
		}

		RelativeLayout push_root_layout = (RelativeLayout) findViewById(getSurfaceContainerId());
		if (isMultiAudioPush() || push_root_layout == null) {
			return;
		}
		if (previewSurfaceView != null &&
				push_root_layout.indexOfChild(previewSurfaceView) >= 0) {
			return;
		} else {
			if (previewSurfaceView == null) {
				previewSurfaceView = new KkGLSurfaceView(this);
			}
			ObjectUtils.ifNotEmpty(getSurfaceLayoutParams(), layoutParams -> {
				DebugLog.debug(logTag, "createAndResetSurfaceLayout --> surface  width = "
						+ layoutParams.width + " height = " + layoutParams.height);
				previewSurfaceView.setLayoutParams(layoutParams);
			});
			if (previewSurfaceView instanceof KkGLSurfaceView) {
				((KkGLSurfaceView) previewSurfaceView).setIsRemoveOrAdd(true);
			}
			push_root_layout.addView(previewSurfaceView, 0);
		}
	}

	private void refreshSurfaceLayout() {
		// Resizes an existing surface after a screen-type change. Multi-video is skipped.
		if (previewSurfaceView != null && !isMultiVideoPush()) {
			ObjectUtils.ifNotEmpty(getSurfaceLayoutParams(), layoutParams -> {
				DebugLog.debug(logTag, "refreshSurFaceLayout --> surface  width = "
						+ layoutParams.width + " height = " + layoutParams.height);
				previewSurfaceView.setLayoutParams(layoutParams);
				previewSurfaceView.requestLayout();
			});
		}
	}

	private RelativeLayout.LayoutParams getSurfaceLayoutParams() {
		// Returns null without a surface. For firstFlagTypeOne the height is minScreenHeight and
		// the width 16:9 of it, centered. For example, 1080 gives 1920. When that is wider than
		// fallbackScreenHeight, say 1800, both side margins become (1800 - 1920) / 2 = -60.
		if (previewSurfaceView == null) {
			return null;
		}
		DebugLog.verbose("hsw", "KKpushRoom initSurfaceLayout");
		RelativeLayout.LayoutParams params;
		if (currentRoomType == BitFlags.firstFlagTypeOne) {
			int surfaceWidth = CommonConfig.minScreenHeight * 16 / 9;
			params = new RelativeLayout.LayoutParams(surfaceWidth, CommonConfig.minScreenHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (surfaceWidth > CommonConfig.fallbackScreenHeight) {
				params.leftMargin = (CommonConfig.fallbackScreenHeight - surfaceWidth) / 2;
				params.rightMargin = (CommonConfig.fallbackScreenHeight - surfaceWidth) / 2;
			}
		} else if (isPushPKLine()) {
			// In PK, region fractions scale by minScreenHeight horizontally and by a 3/4 height
			// below an 83 dp top offset. For example, minScreenHeight 1080 gives height 810;
			// region x 0.5, y 0, w 0.5, h 1 gives 540 × 810 at left 540.
			Region2 region = pushPresenter.getUserRegion(CommonSetting.getInstance().getUserId());
			/* 固定4 * 3的高度 */
			int surfaceHeight = CommonConfig.minScreenHeight * 3 / 4;
			DebugLog.info(logTag, "getSurfaceLayoutParms PK ** 1 region = " + region);
			if (region != null) {
				DebugLog.info(logTag, "getSurfaceLayoutParms PK ** 2 region = " + region.toString());
				params = new RelativeLayout.LayoutParams(
						(int) (region.w * CommonConfig.minScreenHeight),
						(int) (region.h * surfaceHeight)
				);
				params.leftMargin = (int) (region.x * CommonConfig.minScreenHeight);
				params.topMargin = AppUtils.dp2px(83.0F) + (int) (region.y * surfaceHeight);
				DebugLog.info(logTag, "getSurfaceLayoutParms PK ** 3 layoutParams.width = " + params.width
						+ " layoutParams.height = " + params.height + " layoutParams.leftMargin = "
						+ params.leftMargin + " layoutParams.topMargin = " + params.topMargin);
			} else {
				// Without a region the surface takes the left half at the same fixed height.
				params = new RelativeLayout.LayoutParams(CommonConfig.minScreenHeight / 2, surfaceHeight);
				params.topMargin = AppUtils.dp2px(83.0F);
			}
			// A fragment whose view exists is told the new size in pixels.
			BaseKKPushFragment fragment = PushRoomManager.getInstance().getCurrentFragment();
			if (fragment != null && fragment.isViewCreated()) {
				fragment.onSurfaceSizeChanged(params.width, params.height);
			}
		} else {
			// Other cases fill the parent, and the fragment receives -1 × -1, the match-parent
			// value.
			params = new RelativeLayout.LayoutParams(-1, -1);
			int screenWidth = CommonConfig.minScreenHeight;
			int screenHeight = CommonConfig.fallbackScreenHeight;
			int statusTop = CommonConfig.statusBarHeight;
			BaseKKPushFragment fragment = PushRoomManager.getInstance().getCurrentFragment();
			if (fragment != null && fragment.isViewCreated()) {
				fragment.onSurfaceSizeChanged(params.width, params.height);
			}
		}
		return params;
	}

	/**
	 * 初始化push
	 * @param needPreview 是否呼出预览
	 */
	private void initPush(boolean needPreview) {
		DebugLog.info(logTag, "initPush needPreview = " + needPreview);
		initPushListener();
		// Non-normal types need Agora ids. If they are missing above API 19, and not in
		// multi-audio, they are requested and the build continues. Otherwise the whole build is
		// parked in runAfterGetConfig and resumed by checkRunAfterConfig.
		if (!isNormalPush()) {
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
				if (!isMultiAudioPush() && Build.VERSION.SDK_INT > 19) {
					requestAppIdAndChannelId(getConfigRoomId(), getConfigRoomSource());
				} else {
					runAfterGetConfig = new PendingTask() {
						@Override
						public void execute() {
							initPush(needPreview);
						}
					};
					requestAppIdAndChannelId(getConfigRoomId(), getConfigRoomSource());
					return;
				}
			}

			// The surface must exist before the pusher is built, because the constructor receives
			// it.
			if (!isMultiAudioPush() && Build.VERSION.SDK_INT > 19) {
				createAndResetSurfaceLayout();
			}

			if (pushManager == null) {
				if (!isMultiAudioPush()) {
					// The mode argument is 4 for multi-video and 2 for the other video line types.
					// Audio-only uses 3 with no surface, and normal push below uses 0.
					pushManager = new PushManager(this, roomId, isMultiVideoPush() ? 4 : 2,
							(KkGLSurfaceView) previewSurfaceView, currentRoomType, pushEventListener, pushStateCallback);
				} else {
					/* 纯音频的多人连线 */
					pushManager = new PushManager(this, roomId, 3, pushEventListener);
				}
			}
			pushManager.setAgoraConfig(appId, channelId);
		} else { /* 普通推流 */
			createAndResetSurfaceLayout();
			if (pushManager == null) {
				pushManager = new PushManager(this, roomId, 0,
						(KkGLSurfaceView) previewSurfaceView, currentRoomType, pushEventListener, pushStateCallback);
			}
		}
		// Only rebuilds after a mode change or restart pass true. The first build waits for
		// onSonViewCreated.
		if (needPreview) {
			startPreview();
		}
		// Run last because the focus helper needs the surface created above.
		initFocusTouch();
	}

	private void onSocketCreated() {
	}

	@Override
	protected void onStart() {
		DebugLog.info(logTag, "=====>roomLife onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		DebugLog.info(logTag, "=====>roomlife onresume()");
		super.onResume();
		// Returning to the room stops the background push service, restores audio focus and
		// resumes the pusher and socket.
		isInBackground = false;
		stopBackgroundPushService();
		AudioFocusManager.getInstance().restore();
		isFinishClicked = false;
		if (pushManager != null) {
			pushManager.onResume();
		}
		if (socketManager != null) {
			socketManager.reconnectIfNeeded();
		}
	}

	private void stopBackgroundPushService() {
		DebugLog.info(logTag, "stopBackgroundPushService");
		// Clears the application extra and posts an EventMessage for listeners elsewhere.
		KKCommonApplication.getInstance().putExtra("need_pushing_background", Boolean.valueOf(false));
		EventBus.post(new EventMessage(-65389));
	}

	@Override
	protected void onPause() {
		DebugLog.info(logTag, "=====>roomlife  onPause() is finish btn click" + isFinishClicked);
		super.onPause();
		isInBackground = true;
		hideFocusView();
		if (pushManager != null) {
			pushManager.onPause();
		}
		DebugLog.info(logTag, "onPause isPushing() = " + isPushing() + " isFinishing() = " + isFinishing());
		// A background service starts only while pushing, and not when the activity is finishing.
		if (isPushing() && !isFinishing()) {
			startBackgroundPushService();
		}
	}

	private void startBackgroundPushService() {
		DebugLog.info(logTag, "startBackgroundPushService");
		KKCommonApplication.getInstance().putExtra("need_pushing_background", Boolean.valueOf(true));
		try {
			Intent service = new Intent(this, PushBackgroundService.class);
			// From Android O a foreground service start is required. Any failure is caught and
			// printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(service);
			} else {
				startService(service);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		DebugLog.info(logTag, "=====>roomLife onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		DebugLog.info(logTag, "onDestroy");
		// Teardown order: model callback, event bus, background flag, caches, tasks tagged
		// BaseKKPushRoom, the registration, touch helper and focus views, pusher and fragments,
		// preview surface, socket, then the handler. removeCallbacksAndMessages(null) drops every
		// pending delayed rebuild.
		super.onDestroy();
		StModelManager.getInstance().clearCallback();
		hideLoadingView();
		EventBus.unregister(this);
		/* 停止后台推流服务 */
		KKCommonApplication.getInstance().putExtra("need_pushing_background", Boolean.valueOf(false));
		RoomInfoCache.release();
		KKCommonApplication.getInstance().setAllowBack(false);
		TaskDispatcher.getInstance().cancelByTagName("BaseKKPushRoom");

		ActivityStateDispatcher.clearAll();

		if (lifecycleToken != null) {
			CallbackRegistry.getInstance().unregister(lifecycleToken);
			lifecycleToken = null;
		}

		if (touchHelper != null) {
			touchHelper.release();
			touchHelper = null;
		}

		lastPushParam = null;
		focusIconView = null;
		focusAnimation = null;

		releasePushManager();
		PushRoomManager.getInstance().release();

		if (previewSurfaceView != null) {
			// A GL preview is told its surface is gone before the reference is dropped.
			if (previewSurfaceView instanceof KkGLSurfaceView) {
				((KkGLSurfaceView) previewSurfaceView).surfaceDestroyed(null);
			}
			previewSurfaceView = null;
		}

		// stopPush runs only if this activity obtained the singleton in initSocket.
		if (socketManager != null) {
			SocketManager.stopPush();
		}
		socketListener = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		PushSettings.getInstance().setMicState(1);
		ResourceReleaser.release();
		FacebookLoginManager.getInstance().release();
		TwitterShareSilent.getInstance().unregister();
	}


	@Override
	public void onPaused() {
		Boolean.valueOf(false);
		DebugLog.verbose("hsw", "KKpushRoom onNavigationHide()");
		if (previewSurfaceView != null) {
			previewSurfaceView.setLayoutParams(getSurfaceLayoutParams());
		}
	}

	@Override
	public void onResumed() {
		Boolean.valueOf(true);
		DebugLog.verbose("hsw", "KKpushRoom onNavigationShow()");
		if (previewSurfaceView != null) {
			previewSurfaceView.setLayoutParams(getSurfaceLayoutParams());
		}
	}

	/**
	 * 停止推流后重连socket
	 */
	public synchronized void restartPush() {
		// Stops the push. When the listener's onStopped fires, runAfterStopPush releases and
		// reconnects the socket. isRePushing blocks repeats until callStartPush clears it, and
		// stopAndFinish discards the pending step.
		DebugLog.info(logTag, "llll restartPush  mIsRePushing = " + isRePushing + " mRunAfterStopPush = " + runAfterStopPush);
		if (isRePushing) {
			return;
		}
		isRePushing = true;

		runAfterStopPush = () -> releaseAndReconnectSocket();

		stopPush();
		DebugLog.info(logTag, "llll restartPush  end   mRunAfterStopPush = " + runAfterStopPush);
	}

	private void releaseAndReconnectSocket() {
		// Releases first, so reConnectSocket either reconnects to the known server URL or requests
		// a new one.
		releaseSocket();
		reConnectSocket();
	}

	/**
	 * 渲染推流器
	 *
	 * @param switchRenderer 切换SurfaceView去渲染
	 */
	private void switchRender(boolean switchRenderer) {
		if (pushManager != null) {
			pushManager.switchRender(switchRenderer);
		}
	}

	/**
	 * Sets one beauty parameter.
	 *
	 * @param value the strength, 0..100
	 * @param type  the beauty parameter's type code
	 */
	public void setBeautyPara(int value, int type) {
		if (isMultiAudioPush()) {
			return;
		}
		if (pushManager != null) {
			pushManager.setBeautyPara(value, type);
		}
	}

	private void releaseSocket() {
		// Both SocketManager calls are static. They are guarded by socketManager, which initSocket
		// sets.
		DebugLog.info(logTag, "releaseSocket");
		if (socketManager != null) {
			SocketManager.release();
		}
	}

	private void destroySocket() {
		DebugLog.info(logTag, "destorySocket");
		if (socketManager != null) {
			SocketManager.destroy();
		}
	}

	private void releasePushManager() {
		// The listener is cleared first, so initPushListener builds a new one for the next pusher.
		DebugLog.info(logTag, "releasePushManager mPushManager = " + pushManager);
		pushEventListener = null;

		if (pushManager != null) {
			pushManager.release();
			pushManager = null;
		}
	}

	private void resetRetryCounts() {
		pushUrlRetryCount = 0;
		socketRetryCount = 0;
	}

	/**
	 * 开启预览
	 */
	private void startPreview() {
		// Screens requested as firstFlagTypeOne use startPreview(0) and others the no-argument
		// form. Multi-audio has no preview.
		DebugLog.info(logTag, "startPreview()");
		if (pushManager == null) {
			return;
		}
		/* 纯音频模式不调用此接口 */
		if (!isMultiAudioPush()) {
			if (requestScreenType == BitFlags.firstFlagTypeOne) {
				pushManager.startPreview(0);
			} else {
				pushManager.startPreview();
			}
		}
	}

	private FragmentTransaction beginTransaction() {
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		return fragmentTransaction;
	}

	private void commitTransaction() {
		DebugLog.verbose("hsw", "transaction commit soon!");
		// Commits even after the state is saved, so a change made then is not kept in the saved
		// state.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void exitFullScreen() {
		// Shows the system UI from API 16. On KitKat and above it also clears the translucent
		// status and navigation flags.
		if (AppUtils.getSdkVersion() >= 16) {
			AppUtils.showSystemUi(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
	}

	public void enterFullScreen() {
		if (AppUtils.getSdkVersion() >= 16) {
			AppUtils.hideSystemUi(this);
		}
	}

	public boolean isMultiAudioPush() {
		return currentPushType == 3;
	}

	public boolean isLinePush() {
		// Covers types 2, 3, 4 and 6. isPushTypeChangeable uses it to refuse unforced changes
		// while one of these is active.
		return currentPushType == 2 ||
				currentPushType == 3 ||
				currentPushType == 4 ||
				currentPushType == 6;
	}

	public boolean isMultiVideoPush() {
		return currentPushType == 6;
	}

	public boolean isPushMicLine() {
		return currentPushType == 2;
	}

	public boolean isPushPKLine() {
		return currentPushType == 4;
	}

	public boolean isNormalPush() {
		return currentPushType == 1;
	}

	public boolean isPushing() {
		// False whenever no pusher exists.
		return pushManager != null ? pushManager.isPushing() : false;
	}

	public boolean isSignedActor() {
		return isSignedActor;
	}

	public boolean isSocketConnected() {
		return socketManager != null && socketManager.isConnected();
	}

	public void leaveProgram() {
		// Shows secondFlagTypeOne and removes the secondFlagTypeTwo fragment. After 1 s it fetches
		// a socket URL for the user's own id. A successful answer with a URL moves the pusher to
		// the returned room and releases, destroys and reconnects the socket there; other answers
		// are ignored.
		DebugLog.info(logTag, "leaveProgram ");
		switchFragment(BitFlags.secondFlagTypeOne);
		removeFragment(PushRoomManager.getInstance().getFragment(BitFlags.secondFlagTypeTwo));

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pushEventListener != null) {
					pushEventListener.onGetSocketUrlStart();
				}
				TaskDispatcher.getInstance().submit(new SocketUrlTask(CommonSetting.getInstance().getUserId(),
						new ResultCallback2<RoomSocketParser>() {
					@Override
					public void onResult(RoomSocketParser p) {
						if (p != null && p.isSuccess() && !TextUtils.isEmpty(p.webSocketUrl)) {
							if (pushManager != null) {
								pushManager.setRoomId((long) p.roomId);
							}
							releaseSocket();
							destroySocket();
							DebugLog.info(logTag, "leaveProgram connect own socket" +
									" p.roomId = " + p.roomId
									+ " p.roomSource = " + p.roomSource
									+ " p.socket = " + p.webSocketUrl);
							BaseKKPushRoom.this.socketManager.connectPullWithListener(p.roomId, p.roomSource,
									p.webSocketUrl, socketListener);
							BaseKKPushRoom.this.pushPresenter.onConnectSocket();
						}
					}
				}));
			}
		}, 1000L);
	}

	public void toggleCamera() {
		if (pushManager != null) {
			pushManager.toggleCamera();
		}
	}

	public int pauseAudioMixing() {
		DebugLog.info(logTag, "pauseAudioMixing");
		return pushManager == null ? -1 : pushManager.pauseAudioMixing();
	}

	public void removeHiddenFragments() {
		// Every fragment whose type differs from currentRoomType is removed from the fragment
		// manager and from PushRoomManager.
		PushRoomManager.getInstance().forEachRoom((roomType, fragment) -> {
			if (currentRoomType != roomType) {
				removeFragment(PushRoomManager.getInstance().getFragment(roomType));
			}
		});
	}

	public void restartPushManager() {
		// Rebuilds the pusher 500 ms after release. The old surface is detached and dropped,
		// initPush(true) creates a new one with a preview, and the last sticker is re-applied.
		releasePushManager();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeSurfaceView();
				initPush(true);
				setBeautyFaceStick(lastPushParam);
			}
		}, 500L);
	}

	public int resumeAudioMixing() {
		DebugLog.info(logTag, "resumeAudioMixing");
		return pushManager == null ? -1 : pushManager.resumeAudioMixing();
	}

	public void onSonViewCreated() {
		// Runs when a fragment view is ready. The preview starts and onFragmentInited runs only if
		// the current fragment's view already exists.
		DebugLog.info(logTag, "sonViewCreated");
		BaseKKPushFragment fragment = PushRoomManager.getInstance().getCurrentFragment();
		if (fragment != null && fragment.isViewCreated()) {
			DebugLog.info(logTag, "sonViewCreated currentFragment ViewCreated");
			startPreview();
			onFragmentInited();
		}
	}

	public int stopAudioMixing() {
		DebugLog.info(logTag, "stopAudioMixing");
		return pushManager == null ? -1 : pushManager.stopAudioMixing();
	}

	public void stopPush() {
		// The listener's onStopped runs any parked runAfterStopPush.
		if (pushManager != null) {
			pushManager.stopPush();
		}
	}

	public void switchCamera() {
		if (isMultiAudioPush()) {
			return;
		}
		if (pushManager != null) {
			pushManager.switchCamera();
		}
	}

	public void switchFlash() {
		if (isMultiAudioPush()) {
			return;
		}
		if (pushManager != null) {
			pushManager.switchFlash();
		}
	}

	public void switchMirror() {
		if (isMultiAudioPush()) {
			return;
		}
		if (pushManager != null) {
			pushManager.switchMirror();
		}
	}

	public void switchMic() {
		if (pushManager != null) {
			pushManager.switchMic();
		}
	}

	/**
	 * 推流器查询当前是否连麦或PK
	 */
	private PushModeCallback pushStateCallback = new PushModeCallback() {
		// Lets PushManager query the push type. Both methods read currentPushType at each call, so
		// mode changes are seen at once.
		@Override
		public boolean isMicLine() {
			return isPushMicLine();
		}

		@Override
		public boolean isPkLine() {
			return isPushPKLine();
		}
	};


	@Override
	public int getRoomSource() {
		return roomSource;
	}

	public long getConfigRoomId() {
		// PK config requests use the room from setPkRoom. For example, in PK with pkRoomId 77 the
		// request is for 77; other types ask for roomId.
		return isPushPKLine() ? pkRoomId : roomId;
	}

	public int getConfigRoomSource() {
		return isPushPKLine() ? pkRoomSource : getRoomSource();
	}

	/**
	 * 请求socket地址
	 */
	public void requestSocket() {
		// Up to three attempts. The fourth call shows the socket error dialog and resets the
		// count. In a secondFlagTypeTwo room an attempt goes through leaveProgram. Without a
		// pusher the attempt is counted but no request is made.
		if (socketRetryCount >= 3) {
			showSocketErrorDialog();
			socketRetryCount = 0;
			return;
		} else {
			socketRetryCount++;
			pushPresenter.onGetSocketUrlStart();
			DebugLog.verbose(logTag, "==========1202 start requestSocket");
			if (currentRoomType == BitFlags.secondFlagTypeTwo) {
				leaveProgram();
			} else {
				if (pushManager != null) {
					pushManager.requestSocketUrl();
				}
			}
		}
	}

	/**
	 * 显示获取socket地址错误弹框
	 */
	private void showSocketErrorDialog() {
		// Posted to the handler and replaces any open network dialog. Leave finishes the room.
		// Retry restarts the push, or only shows a toast when AppUtils.getNetworkType returns 0.
		DebugLog.verbose("llll", "showRec dlg");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (netDialog != null && netDialog.isShowing()) {
					netDialog.dismiss();
				}
				StatisticsReporter.report("room_neterror_page", "99");
				netDialog = AppUtils.showNetErrorDialog(BaseKKPushRoom.this,
						getString(R.string.kk_room_force_exit_net_error),
						getString(R.string.kk_room_retry_push),
						getString(R.string.kk_room_leave_push),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StatisticsReporter.report("room_neterror_page", "Terminate_show");
								goFinish();
							}
						}, new AppUtils.RetryListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StatisticsReporter.report("room_neterror_page", "Reconnect");
								if (AppUtils.getNetworkType(BaseKKPushRoom.this) == 0) {
									AppUtils.showToast(BaseKKPushRoom.this, R.string.kk_room_force_exit_1);
								} else {
									restartPush();
								}
							}
						});
			}
		});
	}

	/**
	 * 显示获取推流地址失败dialog
	 */
	private void showRegetPushUrlErrorDialog() {
		// Same dialog pattern for push-URL failure. Retry calls reGetPushUrl, whose count was
		// reset to 0, so a new round of three requests begins.
		DebugLog.verbose(logTag, "showRegetPushUrlErrorDialog ");

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (netDialog != null && netDialog.isShowing()) {
					netDialog.dismiss();
				}
				netDialog = AppUtils.showNetErrorDialog(BaseKKPushRoom.this,
						getString(R.string.kk_push_force_exit_pushurl_error),
						getString(R.string.kk_leave),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								goFinish();
							}
						}, new AppUtils.RetryListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (AppUtils.getNetworkType(BaseKKPushRoom.this) == 0) {
									AppUtils.showToast(BaseKKPushRoom.this, R.string.kk_room_force_exit_net_error);
								} else {
									reGetPushUrl();
								}
							}
						});
			}
		});
	}

	/**
	 * 开始推流，非普通推流时需先拿到 app id 和 channel id
	 */
	void callStartPush() {
		// Serialized on the class lock, and a no-op while a mode change is pending. Normal push
		// starts at once. Other types need the pusher's Agora config: stored ids are applied if
		// present, otherwise the start is parked in runAfterGetConfig and the ids are requested.
		// Each start clears isRePushing.
		synchronized (BaseKKPushRoom.class) {
			DebugLog.info(logTag, "callStartPush() **** isPushMicLine() = " + isPushMicLine()
					+ "  mIsPushModeChanging = " + isPushModeChanging);
			if (isPushModeChanging) {
				return;
			}
			if (isNormalPush()) {
				DebugLog.info(logTag, "callStartPush normal");
				if (pushManager != null) {
					pushManager.startPush();
					isRePushing = false;
				}
			} else {
				if (pushManager == null) {
					return;
				}
				DebugLog.info(logTag, "callStartPush() **** mMicOwnerPushManager.isConfigInited() = "
						+ pushManager.isConfigInited());
				if (!pushManager.isConfigInited()) {
					if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(channelId)) {
						pushManager.setAgoraConfig(appId, channelId);
					}
					if (!pushManager.isConfigInited()) {
						runAfterGetConfig = new PendingTask() {
							@Override
							public void execute() {
								DebugLog.info(logTag, "callStartPush agora **** runAfterGetConfig");
								pushManager.startPush();
								isRePushing = false;
							}
						};
						requestAppIdAndChannelId(getConfigRoomId(), getConfigRoomSource());
					} else {
						pushManager.startPush();
						isRePushing = false;
					}
				} else {
					DebugLog.info(logTag, "callStartPush agora **** else ConfigInited");
					pushManager.startPush();
					isRePushing = false;
				}
			}
		}
	}

	/**
	 * 请求获取app id 和channel id
	 */
	public void requestAppIdAndChannelId(long roomId, int roomSource) {
		// Returns at once when both ids are set. On success the ids go to the activity and the
		// pusher; non-PK ids are also saved in CommonSetting for later rooms. checkRunAfterConfig
		// then runs any parked step. On failure only a toast appears, and parked steps stay
		// pending.
		DebugLog.info(logTag, "requestMyAppIdAndChannelId **  request ** userId = " + roomId
				+ " ** roomSource = " + roomSource + " **** mAppId = " + appId + " **** mChannelId = " + channelId);
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(channelId)) {
			return;
		}
		TaskDispatcher.getInstance().submit(
				new UserLevelTask(BaseKKPushRoom.this, roomId, roomSource, new ResultCallback2<ChannelIdParser>() {
					@Override
					public void onResult(ChannelIdParser p) throws Exception {
						String appId = "";
						String channelId = "";
						if (p.isSuccess()) {
							appId = p.getAppId();
							channelId = p.getChannelId();
							if (!isPushPKLine()) {
								CommonSetting.getInstance().setAgoraAppId(appId);
								CommonSetting.getInstance().setAgoraChannelId(channelId);
							}
							BaseKKPushRoom.this.appId = appId;
							BaseKKPushRoom.this.channelId = channelId;
							if (pushManager != null) {
								/* 拿到app id 和 channel id后设置给推流器 */
								pushManager.setAgoraConfig(BaseKKPushRoom.this.appId, BaseKKPushRoom.this.channelId);
							}
							checkRunAfterConfig();
						} else {
							AppUtils.showToast(BaseKKPushRoom.this,
									R.string.kk_room_force_exit_1);
						}
						DebugLog.info(logTag, "requestMyAppIdAndChannelId **  onResponse **" +
								" appId = " + appId
								+ " ** channelId = " + channelId);
					}
				}));
	}

	/**
	 * 获取到app id和channel id的处理
	 */
	private synchronized void checkRunAfterConfig() {
		// Runs the parked config step only when both ids are non-empty, then clears it so it
		// cannot run twice.
		DebugLog.info(logTag, "checkRunAfterConfig  **** isPushMicLine() = " + isPushMicLine()
				+ " **** mAppId = " + appId + " **** mChannelId = " + channelId
				+ " **** runAfterGetConfig = " + runAfterGetConfig);
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
			return;
		}
		if (runAfterGetConfig != null) {
			runAfterGetConfig.execute();
			runAfterGetConfig = null;
		}
	}

	/**
	 * 拿到socket地址和推流地址后连接socket
	 */
	public void startPush() {
		// Three-stage gate. Without a socket URL, startPush is parked for onGetSocketUrl and a URL
		// is requested unless one is already being fetched. With a stale push URL, the socket
		// connection is parked for onGetPushUrlSuccess and a new URL is fetched with the counter
		// reset. With both, the socket connects.
		DebugLog.info(logTag, "startPush ---> mSocketUrl = " + socketUrl + "  mIsGetPushUrlSuccess = " + isPushUrlValid);
		if (socketUrl == null) {
			if (pushManager != null) {
				runAfterGetSocketUrl = new PendingTask() {
					@Override
					public void execute() {
						startPush();
					}
				};
				if (!pushManager.isRequestingSocketUrl()) {
					pushManager.requestSocketUrl();
				}
			}
			return;
		}
		if (!checkPushUrlValid()) {
			pushUrlRetryCount = 0;
			runAfterGetPushUrl = new PendingTask() {
				@Override
				public void execute() {
					socketManager.connectPullWithListener(roomId, roomSource, socketUrl, socketListener);
					pushPresenter.onConnectSocket();
				}
			};
			reGetPushUrl();
		} else {
			socketManager.connectPullWithListener(roomId, roomSource, socketUrl, socketListener);
			pushPresenter.onConnectSocket();
		}
	}


	public void changeVideoPush() {
		// Returns to single video: the type comes from the saved mic mode, roomSource becomes 9
		// and the ids are cleared so they are fetched again if needed. After 500 ms the pusher is
		// rebuilt as in restartPushManager, and every fragment learns the type.
		DebugLog.info(logTag, "changeVideoPush");
		releasePushManager();
		requestScreenType = BitFlags.secondFlagTypeOne;
		currentPushType = PushSettings.getInstance().getSavedPushMicMode();
		roomSource = 9;
		DebugLog.info(logTag, "changeVideoPush mRoomSource = " + roomSource);
		appId = null;
		channelId = null;
		switchFragment(requestScreenType);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeSurfaceView();
				initPush(true);
				setBeautyFaceStick(lastPushParam);
				if (null != pushPresenter) {
					pushPresenter.onPushTypeChanged(currentPushType);
				}
			}
		}, 500L);

	}

	public void onMicModeChange(boolean isMicMode) {
		DebugLog.info(logTag, "BaseKKPushRoom *** onMicModeChange *** isMicMode = " + isMicMode +
				" *** mCurrentPushType =" + currentPushType);
		// true asks for type 2 and false for 1. The change is not forced, so changePushMode may
		// only save the mode.
		changePushMode(isMicMode ? 2 : 1, false);
	}

	public void onPKModeChange(boolean isPKMode) {
		DebugLog.info(logTag, "BaseKKPushRoom *** onPKModeChange *** isPKMode = " + isPKMode +
				" *** mCurrentPushType = " + currentPushType);
		// Forced change. Leaving PK goes back to the saved mic mode.
		changePushMode(isPKMode ? 4 : PushSettings.getInstance().getSavedPushMicMode(), true);
	}

	public void changeToMultiAudioOrVideoPush(boolean isAudioPush) {
		// Audio gives type 3, screen secondFlagTypeSix and source 31. Video gives type 6,
		// secondFlagTypeFour and source 23. The pusher is rebuilt 500 ms later.
		DebugLog.info(logTag, "changeToMultiAudioOrVideoPush isAudioPush = " + isAudioPush);
		releasePushManager();
		requestScreenType = isAudioPush ? BitFlags.secondFlagTypeSix : BitFlags.secondFlagTypeFour;
		currentPushType = isAudioPush ? 3 : 6;
		roomSource = isAudioPush ? 31 : 23;
		DebugLog.info(logTag, "changeToMultiAudioOrVideoPush after mRoomSource = " + roomSource);
		appId = null;
		channelId = null;
		switchFragment(requestScreenType);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeSurfaceView();
				initPush(true);
				setBeautyFaceStick(lastPushParam);
				if (null != pushPresenter) {
					pushPresenter.onPushTypeChanged(currentPushType);
				}
			}
		}, 500L);
	}

	/* 进入节目房间 */
	public void toProgram(long roomId) {
		// Ignores ids of 0 or less. Like leaveProgram, but it shows secondFlagTypeTwo and, after 1
		// s, connects the socket to the room returned for the given id.
		DebugLog.info(logTag, "toProgram programRoomId = " + roomId);
		if (roomId <= 0L) {
			return;
		}
		switchFragment(BitFlags.secondFlagTypeTwo);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pushEventListener != null) {
					pushEventListener.onGetSocketUrlStart();
				}
				final long programRoomId = roomId;
				TaskDispatcher.getInstance().submit(new SocketUrlTask(roomId,
						new ResultCallback2<RoomSocketParser>() {
					@Override
					public void onResult(RoomSocketParser p) {
						if (p != null && p.isSuccess() && !TextUtils.isEmpty(p.webSocketUrl)) {
							if (pushManager != null) {
								pushManager.setRoomId((long) p.roomId);
							}
							releaseSocket();
							destroySocket();
							DebugLog.info(logTag, "toProgram connect socket" +
									" p.roomId = " + p.roomId
									+ " p.roomSource = " + p.roomSource
									+ " p.socket = " + p.webSocketUrl
									+ " programRoomId = " + programRoomId);
							socketManager.connectPullWithListener(p.roomId, p.roomSource,
									p.webSocketUrl, socketListener);
							pushPresenter.onConnectSocket();
						}
					}
				}));
			}
		}, 1000L);
	}

	/**
	 * 显示离开或继续dialog
	 */
	public void showFinishDialog() {
		// PK uses a different prompt. Confirming reports the room, marks finish as clicked, tells
		// every fragment and finishes. The second button has no listener, so it only closes the
		// dialog.
		AppUtils.showConfirmDialog(this, "",
				getString(isPushPKLine() ? R.string.kk_push_close_pking_tip : R.string.kk_push_confirm_finish_video),
				getString(R.string.kk_push_finish_video),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatisticsReporter.report("300", "30002",
								new String[]{"roomId", "" + CommonConfig.currentRoomId});
						isFinishClicked = true;
						pushPresenter.onFinishClicked();
						dialog.dismiss();
						DebugLog.info(logTag, "goCheckFinish **** isPushing() = " + isPushing());
						goFinish();
					}
				},
				getString(R.string.kk_push_think_again), null, true);
	}

	public void switchFragment(int roomType) {
		// Creates the fragment if it is missing, then records the type here, in PushRoomManager
		// and in the pusher. One transaction shows that fragment and hides the rest. On PK entry
		// each visibility callback is delayed 1 s; otherwise it runs at once.
		if (PushRoomManager.getInstance().getFragment(roomType) == null) {
			addFragment(createFragment(roomType));
		}
		beginTransaction();
		this.currentRoomType = roomType;
		PushRoomManager.getInstance().setCurrentType(roomType);
		if (pushManager != null) {
			pushManager.setRoomType(roomType);
		}
		PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
			@Override
			public void visit(int type, BaseKKPushFragment fragment) {
				if (currentRoomType == fragment.getRoomType()) {
					fragmentTransaction.show(fragment);
				} else {
					fragmentTransaction.hide(fragment);
				}
				if (isPkRequested) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							fragment.onVisibilityChanged(type == currentRoomType);
						}
					}, 1000L);
				} else {
					fragment.onVisibilityChanged(type == currentRoomType);
				}
			}
		});
		commitTransaction();
	}

	private void switchScreenType(int roomType) {
		// After switching, every other fragment is removed, except that secondFlagTypeTwo survives
		// while secondFlagTypeOne is current. The surface is then resized. For example, switching
		// to firstFlagTypeOne removes both secondFlagTypeOne and secondFlagTypeTwo.
		switchFragment(roomType);
		PushRoomManager.getInstance().forEachRoom(new PushRoomManager.PushRoomVisitor() {
			@Override
			public void visit(int type, BaseKKPushFragment fragment) {
				if (currentRoomType != type
						&& (currentRoomType != BitFlags.secondFlagTypeOne || type != BitFlags.secondFlagTypeTwo)) {
					removeFragment(PushRoomManager.getInstance().getFragment(type));
				}
			}
		});
		refreshSurfaceLayout();
	}

	@Override
	public void goFinish() {
		DebugLog.info("hsw", "=====> goFinish");
		stopAndFinish();
	}

	private void stopAndFinish() {
		DebugLog.info(logTag, "stopAndFinish mRunAfterStopPush = " + runAfterStopPush);
		// A parked restart step is dropped, so this stop cannot reconnect the socket. Push and
		// socket state are sampled before stopping. The finish screen opens only if either was
		// active.
		runAfterStopPush = null;
		boolean isPushing = isPushing() || isSocketConnected();
		stopPush();
		TaskDispatcher.getInstance().cancelByTagName("BaseKKPushRoom");
		destroySocket();
		if (isPushing) {
			AppUtils.startActivityByName(this, "com.galmeto.meshow.push.activity.PushFinishActivity");
		}
		finish();
	}

	@Override
	public void sendSocketMessage(String jsonMsg) {
		// Empty messages and calls without a socket manager are ignored.
		if (socketManager != null && !TextUtils.isEmpty(jsonMsg)) {
			socketManager.sendMessage(jsonMsg);
		}
	}

	@Override
	public long getRoomId() {
		return roomId;
	}

	@Override
	public RoomInfo3 getRoomInfo() {
		return roomInfo;
	}

	public void setRoomInfo(RoomInfo3 roomInfo) {
		this.roomInfo = roomInfo;
	}

	public void setPkRoom(long pkRoomId, int pkRoomSource) {
		this.pkRoomId = pkRoomId;
		this.pkRoomSource = pkRoomSource;
	}

	public void setAgoraConfig(String appId, String channelId) {
		// Ignored unless both ids are non-empty. The pusher, if it exists, receives them at once.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(channelId)) {
			this.appId = appId;
			this.channelId = channelId;
			if (pushManager != null) {
				pushManager.setAgoraConfig(this.appId, this.channelId);
			}
		}
	}

	private void removeFragment(BaseKKPushFragment fragment) {
		// The fragment is looked up again by its type before removal, then dropped from
		// PushRoomManager.
		if (fragment == null) {
			return;
		}
		beginTransaction();
		fragmentTransaction.remove(PushRoomManager.getInstance().getFragment(fragment.getRoomType()));
		commitTransaction();
		PushRoomManager.getInstance().removeFragment(fragment.getRoomType());
	}

	private void addFragment(BaseKKPushFragment fragment) {
		beginTransaction();
		fragmentTransaction.add(getFragmentContainerId(), fragment);
		commitTransaction();
		// The logged count is taken before the fragment is registered.
		DebugLog.verbose("hsw", "fragment count =" + PushRoomManager.getInstance().getFragmentCount());
		PushRoomManager.getInstance().addFragment(fragment);
	}

	public void setMuted(boolean muted) {
		if (pushManager != null) {
			pushManager.setMuted(muted);
		}
	}

	/**
	 * 更改推流方式，先释放当前推流器，再按新的方式重新开启推流
	 *
	 * @param pushType 推流类型
	 */
	private void changePushMode(int pushType, boolean needFourceRepush) {
		// Unforced changes that isPushTypeChangeable rejects only save the mode. Otherwise the
		// pusher is released and the type recorded. After 500 ms the pusher is rebuilt with a
		// preview. After 3.5 s a stale push URL is refetched, or callStartPush runs when the
		// socket is connected.
		DebugLog.info(logTag, "BaseKKPushRoom *** changePushMode *** pushType = " + pushType +
				" *** mCurrentPushType =" + currentPushType
				+ " *** needFourceRepush = " + needFourceRepush);
		if (!needFourceRepush && !isPushTypeChangeable(pushType)) {
			PushSettings.getInstance().setSavedPushMicMode(pushType);
			return;
		}
		isPushModeChanging = true;
		// Cancels a second step left over from an earlier change, so only the latest change tries
		// to start.
		if (changeModeRunnable != null) {
			handler.removeCallbacks(changeModeRunnable);
			changeModeRunnable = null;
		}
		releasePushManager();
		currentPushType = pushType;
		PushSettings.getInstance().setSavedPushMicMode(currentPushType);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeSurfaceView();
				initPush(true);
				isPushModeChanging = false;
				// A start the server rejected earlier, which set pendingStartPush in onResult,
				// is re-sent once the PK pusher has been rebuilt.
				if (isPushPKLine() && pendingStartPush && pushEventListener != null) {
					pushEventListener.onInit();
				}
				setBeautyFaceStick(lastPushParam);
			}
		}, 500L);
		changeModeRunnable = () -> {
			DebugLog.info(logTag, "BaseKKPushRoom *** changePushMode 2 ***** isPushUrlValid() = " + checkPushUrlValid());
			// With a stale push URL, the start waits as a StartPushCallback for the next
			// onGetPushUrlSuccess; switchRender(false) clears the URL and requests a new push URL only.
			if (!checkPushUrlValid()) {
				pushUrlRetryCount = 0;
				runAfterGetPushUrl = new StartPushCallback(BaseKKPushRoom.this);
				switchRender(false);
			} else {
				if (isSocketConnected()) {
					DebugLog.info(logTag, "BaseKKPushRoom *** changePushMode 4 *** callStartPush ");
					callStartPush();
				}
			}
		};
		handler.postDelayed(changeModeRunnable, 3500L);
	}

	/**
	 * 移除预览的surface view
	 */
	private void removeSurfaceView() {
		// Detaches the surface from the container, or from whatever parent holds it. The field is
		// then nulled so the next initPush creates a new surface.
		if (previewSurfaceView == null) {
			return;
		}
		RelativeLayout pushLayout = (RelativeLayout) findViewById(getSurfaceContainerId());
		if (pushLayout != null && pushLayout.indexOfChild(previewSurfaceView) >= 0) {
			if (previewSurfaceView instanceof KkGLSurfaceView) {
				((KkGLSurfaceView) previewSurfaceView).setIsRemoveOrAdd(true);
			}
			pushLayout.removeView(previewSurfaceView);
		} else {
			if (previewSurfaceView.getParent() != null) {
				((ViewGroup) previewSurfaceView.getParent()).removeView(previewSurfaceView);
			}
		}
		previewSurfaceView = null;
	}

	/**
	 * 是否可以切换到该推流类型
	 *
	 * @param pushType 推流类型
	 * @return true 可以, false 不可以
	 */
	private boolean isPushTypeChangeable(int pushType) {
		// Allowed only for a type in 1..4 that differs from the current one, and only while no
		// line type is active. For example, 1 to 2 is allowed; 2 to 1 is refused because 2 is a
		// line type; 6 is never allowed.
		boolean isNewType = pushType >= 1 && pushType <= 4;
		return isNewType && currentPushType != pushType && !isLinePush();
	}

	public int adjustAudioMixingVolume(int volume) {
		DebugLog.info(logTag, "adjustAudioMixingVolume volume = " + volume);
		// All audio-mixing calls return -1 when no pusher exists.
		if (pushManager == null) {
			return -1;
		}
		return pushManager.adjustAudioMixingVolume(volume);
	}

	public void setBeautyFilter(String path, int strength) {
		if (isMultiAudioPush()) {
			return;
		}
		if (pushManager != null) {
			pushManager.setBeautyFilter(path, strength);
		}
	}

	/**
	 * 播放手机歌曲
	 */
	public int startAudioMixing(String filePath,
				 boolean loopback,
				 boolean replace,
				 int cycle) {
		// Returns the pusher's own result, or -1 without a pusher.
		DebugLog.info(logTag, "startAudioMixing filePath = " + filePath
				+ " loopback = " + loopback + " replace = " + replace
				+ " cycle = " + cycle);

		if (pushManager == null) {
			return -1;
		}
		return pushManager.startAudioMixing(filePath, loopback, replace, cycle);
	}

	public void setUserRegion(long userId, float x, float y, float width, float height) {
		// Only mic line and PK pass regions to the pusher. The user id is narrowed to int.
		if ((isPushMicLine() || isPushPKLine()) && !isMultiAudioPush()) {
			if (pushManager != null) {
				pushManager.setUserRegion((int) userId, x, y, width, height);
			}
		}
	}

	/**
	 * 重连socket
	 */
	@Override
	public void reConnectSocket() {
		// With a known server URL the socket reconnects directly. Otherwise startPush is parked
		// for the URL and requestSocket counts an attempt.
		DebugLog.info(logTag, "reConnectSocket");
		if (socketManager != null) {
			if (socketManager.hasServerUrl()) {
				socketManager.reconnect(false);
			} else {
				runAfterGetSocketUrl = new PendingTask() {
					@Override
					public void execute() {
						startPush();
					}
				};
				requestSocket();
			}
		}
	}

	@Override
	public int getRoomMode() {
		return 0;
	}

	@Override
	public int getScreenMode() {
		return 0;
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void switchToFullScreen() {
		// Both screen switches go through switchScreenType, which also removes other fragments and
		// resizes the surface.
		switchScreenType(BitFlags.firstFlagTypeOne);
	}

	@Override
	public void switchToSmallScreen() {
		switchScreenType(BitFlags.secondFlagTypeOne);
	}

	@Override
	public void setLandscape() {
		// Both branches set the window flag. From API 16 the system UI is hidden as well.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (android.os.Build.VERSION.SDK_INT < 16) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			enterFullScreen();
		}
	}

	@Override
	public void setPortrait() {
		// Clears fullscreen and shows the system UI again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		exitFullScreen();
	}

	public interface PushModeCallback {
		boolean isMicLine();

		boolean isPkLine();
	}

	@TargetApi(16)
	public void setBackground(Drawable background) {
		DebugLog.error(logTag, "setBackground " + background + " , mRootView = " + rootView);
		if (background == null) {
			if (pkBackgroundView != null) {
				pkBackgroundView.setVisibility(View.VISIBLE);
			}
			if (backgroundImageView != null) {
				backgroundImageView.setVisibility(View.GONE);
				backgroundImageView.setImageDrawable(background);
			}
		} else {
			if (pkBackgroundView != null) {
				pkBackgroundView.setVisibility(View.GONE);
			}
			if (backgroundImageView != null) {
				backgroundImageView.setVisibility(View.VISIBLE);
				backgroundImageView.setImageDrawable(background);
			}
		}
	}

	/**
	 * The sticker name is remembered so that rebuilds after a mode change or restart can re-apply
	 * it. Multi-audio neither applies nor records it.
	 */
	public void setBeautyFaceStick(String stickName) {

		if (isMultiAudioPush()) {
			return;
		}

		/* 标记为上次推流的值 */
		lastPushParam = stickName;
		if (null != pushManager)
			pushManager.setBeautyFaceStick(stickName);
	}

	public void setFollowGiftStick(String path) {
		if (isMultiAudioPush()) {
			return;
		}
		if (pushManager != null) {
			pushManager.setFollowGiftStick(path);
		}
	}

	/**
	 * An empty cover restores the last sticker, or null when there is none. A cover never changes
	 * lastPushParam.
	 */
	public void setCover(String cover) {
		if (isMultiAudioPush()) {
			return;
		}
		if (pushManager == null) {
			return;
		}
		if (TextUtils.isEmpty(cover)) {
			pushManager.setBeautyFaceStick(
					TextUtils.isEmpty(lastPushParam) ? null : lastPushParam);
		} else {
			pushManager.setBeautyFaceStick(cover);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The presenter receives every result after the base class.
		pushPresenter.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Delivered on the main thread. One event type closes the room through stopAndFinish.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage message) {
		DebugLog.info(logTag, "onMessageEvent event.type = " + message.type);
		/* 退出页面 */
		if (message.type == -65419) {
			stopAndFinish();
		}
	}

	@Override
	public void onBackPressed() {
		// The presenter first gets the back press with useMaskView true. If it does not consume
		// it, the finish dialog opens and the presenter is called again with false; that result is
		// unused.
		if (this.pushPresenter != null && this.pushPresenter.handleBackPressed(true)) {
		} else {
			showFinishDialog();
			if (this.pushPresenter != null && this.pushPresenter.handleBackPressed(false)) {
			}
		}
	}

	@Override
	public void onResult(JsonParser parser) throws Exception {
		// Messages that are not ParseResultHolder are ignored. The type selects the branch;
		// unknown types fall through to default.
		if (parser != null && parser instanceof ParseResultHolder) {
			ParseResultHolder msgParser = (ParseResultHolder) parser;
			switch (msgParser.getType()) {
				case -65533: {
					DebugLog.verbose(logTag, "BaseKKPushRoom onRoomInfoInted() 1");
					RoomInfo3 info = (RoomInfo3) msgParser.getPayload();
					// The activity's own roomSource overrides the one in the payload.
					info.setRoomSource(roomSource);
					setRoomInfo(info);
					// Live mode 1 downloads the video background and mode 2 the audio one, each
					// only with a non-empty URL.
					if (info.getLiveMode() == 1) {
						if (!TextUtils.isEmpty(info.videoBackgroundUrl)) {
							new ImageDownloadTask().execute(new String[]{info.videoBackgroundUrl});
						}
					} else if (info.getLiveMode() == 2 && !TextUtils.isEmpty(info.audioBackgroundUrl)) {
						new ImageDownloadTask().execute(new String[]{info.audioBackgroundUrl});
					}
					CommonSetting.getInstance().saveRoomInfo(info.getRoomMode(), info.getActorId());
					DebugLog.verbose(logTag, "BaseKKPushRoom onRoomInfoInted() 2");
					this.pushPresenter.onRoomInfoInited();
					// In its room the actor asks to go live; the answer (-65500) starts the pusher.
					pushEventListener.onInit();
					break;
				}
				case -65516:
					DebugLog.verbose(logTag, "BaseKKPushRoom onResponse LOG_OUT() ");
					this.pushPresenter.onLogout();
					goFinish();
					break;
				case -65514: {
					/* 电话状态 */
					int callState = msgParser.getCount();
					if (callState == 0) {
						DebugLog.verbose("hsw", "CALL_STATE_IDLE");
					} else if (callState == 1) {
						DebugLog.verbose("hsw", "CALL_STATE_RINGING");
					} else if (callState == 2) {
						DebugLog.verbose("hsw", "CALL_STATE_OFFHOOK");
					}
					break;
				}
				case -65501:
					DebugLog.verbose(logTag, "BaseKKPushRoom onResponse LOG_IN() ");
					this.pushPresenter.onLogin();
					break;
				case -65500: {
					DebugLog.info(logTag, "onResponse ----- > TYPE_START_PUSH ***  p.isBoolResult() = " + msgParser.isEnabled()
							+ " isPushPKLine() = " + isPushPKLine());
					// Start answers are ignored while the room type satisfies
					// BitFlags.isSecondFlagTypeTwo.
					if (BitFlags.isSecondFlagTypeTwo(currentRoomType)) {
						return;
					}
					if (msgParser.isEnabled()) {
						// An accepted start launches the pusher here except in PK. The presenter
						// is told in both cases.
						if (!isPushPKLine()) {
							callStartPush();
						}
						if (this.pushPresenter != null) {
							this.pushPresenter.onStartPushSuccess();
						}
						break;
					}
					pendingStartPush = true;
					if (pushManager != null) {
						pushManager.onStartPushRejected();
					}
					break;
				}
				case -65497:
					DebugLog.info(logTag, "BaseKKPushRoom onResponse ** TYPE_SHOW_INVALID_DLG");
					stopPush();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Caches one URL under imageCachePath plus the URL's hashCode. It downloads only when that
	 * file is absent and logs a non-zero result. Nothing here displays the image.
	 */
	private static class ImageDownloadTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			String imgPath = CommonConfig.imageCachePath + url.hashCode();
			File file = new File(imgPath);
			DebugLog.info(logTag, "DownLoadurl =" + url);
			DebugLog.info(logTag, "imgPath =" + imgPath);
			if (!file.exists()) {
				long result = AppUtils.downloadFile(url, imgPath);
				if (result != 0L) {
					DebugLog.debug(logTag, "download failed:" + result);
				}
			}
			return null;
		}
	}
}
