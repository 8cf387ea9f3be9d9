/*
 * Runs a one-to-one video room screen. The constructor builds the video, host and gift-effect
 * controllers from a RoomNode, registers with PomeloManager, requests the app id and channel id,
 * and starts the camera preview through initPush. Push-engine events come in through the anonymous
 * PushEventAdapter, and Pomelo socket events come in through the PomeloListenerAdapter overrides;
 * both are forwarded to abstract hooks that subclasses implement. Two one-shot tasks share state:
 * runAfterBind runs joinRoom once onCallEnd follows a connect, and runAfterGetConfig starts the
 * preview once both ids are non-empty. onDestroy unregisters every listener, drops pending
 * main-thread work and releases the controllers.
 */
package com.galmeto.meshow.room.one.room;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galmeto.kkcommon.activity.ActivityListener;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserLevelTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.base.PushController;
import com.galmeto.kkpush.base.PushEventAdapter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onetoone.PomeloManager;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloListenerAdapter;
import com.galmeto.meshow.room.overlay2.CanHandleCheck;
import com.galmeto.meshow.room.overlay2.EmptyRoomListener;
import com.galmeto.meshow.room.overlay2.GiftEffectController;
import com.galmeto.meshow.struct.GiftItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.SoftReference;

/**
 * T is the bottom-controller type returned by createBottomController. The instance is registered
 * as a Pomelo listener in the constructor and removed in onDestroy, and it receives activity
 * lifecycle calls as an ActivityListener.
 */
@NBSInstrumented
public abstract class One2OneRoomBase<T extends One2OneBottomController> extends PomeloListenerAdapter implements View.OnClickListener,
        ActivityListener {

    private static final String TAG = One2OneRoomBase.class.getSimpleName();
	protected One2OneRoom activity;
    protected View rootView;

    /**
     * Bound to the main looper. It carries the delayed push restarts and the deferred preview
     * post, and onDestroy removes all of its callbacks at once.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    protected long userId;
    protected final RoomNode roomNode;
    /**
     * Set only when Pomelo was not connected at initRoom time, and cleared after it runs once in
     * onCallEnd.
     */
    private Task2 runAfterBind; // save the function is to be executed after BindRoom success
    protected One2OneVideoController roomUi; // room content ui
    protected One2OneHostController roomController;
    protected PopupHelper popupWindow;
    protected int lastSource;
    protected int pendingSource;
    protected View userInfoLayout;
    protected T bottomController;
    protected Dialog loadingDialog;
    protected TopBottomSlider bottomPanel;
	protected VertTextController messagePresenter;
    protected String appId;
    protected String channelId;
    /**
     * Assigned only by initPush, on SDK 19 or lower while an id is still empty.
     * checkRunAfterConfig executes it once and then clears it.
     */
    protected Task2 runAfterGetConfig;
    private GiftEffectController chatController;
    /**
     * Set by setInputEnabled and cleared by clearInputFlag. handleScreenClick reads it to decide
     * whether to toggle the soft keyboard.
     */
    private boolean inputEnabled;
    private TelephonyManager telephonyManager;
    private RoomPhoneStateListener phoneStateListener;
    /**
     * Passed both to One2OneHostController and to the app-id request in the constructor.
     */
    protected int roomSource = 15;
    protected UserInfo roomInfo = null;
    /**
     * isRoomInSession treats only the value 3 as in session, so the initial -1 means not in
     * session.
     */
    protected int roomSourceType = -1;
    /** The latest pay type and price from onCharge or onPriceChanged. */
    protected int payType;
    protected int chargeAmount;
    /**
     * A one-shot suppression flag; onMuted and onUnmuted reset it to true after skipping one
     * toast.
     */
    private boolean showMicToast = true;
    /**
     * Counts consecutive push restarts in onPushFailed2. It returns to 0 on reaching the limit or
     * when a remote view for another user arrives.
     */
    private int restartPushCount = 0;
    /**
     * Cleared by initPush and set by onPrepared; while it is true, onPushFailed2 returns without
     * restarting.
     */
    public boolean pushCancelled = false;
    
    /**
     * Handed to One2OneVideoController in the constructor, so the video engine's callbacks reach
     * the abstract hooks below.
     */
    private PushController pushListener = new PushEventAdapter(){

        @Override
        public void onConnectionLost() {
            One2OneRoomBase.this.onPushConnectionLost();
        }

        @Override
        public void onConnectionInterrupted() {
            One2OneRoomBase.this.onPushConnectionInterrupted();
        }

        @Override
        public void onUserOffline(long roomId, int type) {
            One2OneRoomBase.this.onRoomSourceChanged(roomId, type);
        }

        @Override
        public Region2 getRoomInfo(long roomId) {
            return One2OneRoomBase.this.getVideoRegion(roomId);
        }

        @Override
        public void setRemoteView(long roomId, SurfaceView video) {
            One2OneRoomBase.this.onRemoteVideo(roomId, video);
            // A remote view for any id other than the logged-in user means a remote stream
            // arrived, so the restart budget starts over.
            if (roomId != AppSettings.getInstance().getUserId() ){
            	restartPushCount = 0;
            }
        }

        @Override
        public void onJoinChannel(String channel, int uid) {
            One2OneRoomBase.this.onChannelJoined(channel, uid);
        }


        @Override
        public void onUnmuted() {
			// Setting it false through setShowMicToast skips exactly one mic toast, and then it
			// resets to true. The mic state and the statistic are updated either way.
			if (showMicToast) {
				AppUtils.showShortToastCompat(activity,activity.getResources().getString(R.string.one2one_room_mic_on_tip));
			} else {
				showMicToast = true;
			}
	        setMicState(true);
			// Records the mic state as OnOff 1; onMuted records 0 under the same codes.
			StatisticsReporter.insertRemark("505", "50504", new String[]{"OnOff", String.valueOf(1)});
		}

		@Override
		public void onMuted() {
			if (showMicToast) {
				AppUtils.showShortToastCompat(activity,activity.getResources().getString(R.string.one2one_room_mic_off_tip));
			} else {
				showMicToast = true;
			}
	        setMicState(false);
			StatisticsReporter.insertRemark("505", "50504", new String[]{"OnOff", String.valueOf(0)});
		}
		
		@Override
		public void setLocalView(long roomId, SurfaceView video) {
			One2OneRoomBase.this.onLocalVideo(roomId, video);
		}

		@Override
		public void onStatusChanged() {
		}

		@Override
		public void onCodeRate(int codeRate) {
			One2OneRoomBase.this.onPushCodeRate(codeRate);
		}
		
		@Override
		public void onCameraSwitch() {
			// The engine reports the front camera (1) here and any other camera below. The mode
			// stored here is read back by initPush as the camera the preview starts on.
			PushSettings.getInstance().setFaceBeautyMode(1);
		}

		@Override
		public void onToggleFlash() {
			// The mode written here and in onCameraSwitch is what initPush and the deferred
			// preview pass to startPreview.
			PushSettings.getInstance().setFaceBeautyMode(0);
		}

		public void onCameraClosed() {
		}

		@Override
		public void onMuteChanged(boolean isNotView) {
		}

		@Override
		public void onStopped() {
		}

		public void onCameraOpened() {
		}

		// Each failure stops the push, increments the counter and schedules startPush 100 ms
		// later. The counter goes from 0 to 100 over 100 restarts; the next failure then sees 100,
		// resets the counter, stops the push and finishes the room.
		@Override
		public void onPushFailed2() {
			DebugLog.info(TAG,"onOpenCameraFailed *** 1 *** mCurrentRestartpushTime = " + restartPushCount + " *** call stopPush "  ) ;
				if(pushCancelled) return;
				// restart the push after a short delay, give up after too many attempts
				if(restartPushCount >= 100){
					restartPushCount = 0;
					stopPush();
					finishRoom();
				}else{
					stopPush();
					restartPushCount ++;
					// Posted on mainHandler so that onDestroy's removeCallbacksAndMessages cancels
					// a restart that is still pending.
					mainHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							DebugLog.info(TAG,"onOpenCameraFailed *** 2 ****** call startPush "  ) ;
							startPush();
						}
					}, 100);
				}
				
		}

		@Override
		public void onPrepared() {
			// From this point onPushFailed2 no longer restarts the push.
			pushCancelled = true;
			One2OneRoomBase.this.onPushReady();
		}

		public void onPushState(int state) {
		}

		public void onPushInfo(int what, int extra) {
		}
    	
    };

    /**
     * A static class holding the room only through a SoftReference, so the telephony registration
     * does not keep the room strongly reachable. Of the three call states, only RINGING reaches
     * the room, through onIncomingCall; the call is skipped if the reference has already been
     * cleared.
     */
    private static class RoomPhoneStateListener extends PhoneStateListener {
        private SoftReference<One2OneRoomBase> baseRef;

        public RoomPhoneStateListener(One2OneRoomBase one2OneRoom) {
            baseRef = new SoftReference<One2OneRoomBase>(one2OneRoom);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            DebugLog.info(TAG, "[Listener] onCallStateChanged <==" + incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //待机状态
                    DebugLog.info(TAG, "[phone Listener]IDLE:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //通话状态
                    DebugLog.info(TAG, "[phone Listener]OFFHOOK:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //来电状态
                    DebugLog.info(TAG, "[phone Listener]RINGING:" + incomingNumber);
                    One2OneRoomBase one2OneRoom = baseRef.get();
                    if(one2OneRoom != null) {
                        one2OneRoom.onIncomingCall();
                    }
                    break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }

        
    }

    /**
     * Given to One2OneHostController. Hiding the panel hides the host keyboard, and the panel
     * always reports ready.
     */
    private EmptyRoomListener roomControlCallback = new EmptyRoomListener() {

		@Override
		public void onPanelHidden() {
            One2OneRoomBase.this.roomController.hideKeyboard();
		}

        @Override
        public boolean isPanelReady() {
            return true;
        }
    };
    
    /**
     * Given to GiftEffectController; canHandle always returns true.
     */
    CanHandleCheck micStateListener = new CanHandleCheck(){

		@Override
		public boolean canHandle() {
			return true;
		}
    };
    
	/**
	 * The callbacks map to differently named hooks: onHangUp calls onCameraFailed, onStartLive
	 * calls onRoomClose, and onGiftClick calls onMicOn. onCameraSwitch goes straight to roomUi and
	 * is skipped once onDestroy has nulled it.
	 */
	One2OneBottomController.ActionListener oneRoomListener = new One2OneBottomController.ActionListener() {
		
		@Override
		public void onHangUp() {
            One2OneRoomBase.this.onCameraFailed();
		}
		
		@Override
		public void onStartLive() {
            One2OneRoomBase.this.onRoomClose();
		}
		
		@Override
		public void onCameraSwitch() {
			if(roomUi != null){
				roomUi.switchCamera();
			}
		}
		
		@Override
		public void onGiftClick() {
            One2OneRoomBase.this.onMicOn();
		}
	};




    /**
     * A tap on the root view toggles the soft keyboard only while the input flag is set. It
     * restarts the bottom panel's auto-hide only while roomSourceType is 3.
     */
    protected void handleScreenClick() {
        if (isInputShown()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        if (bottomPanel != null && isRoomInSession()) {
            bottomPanel.resetAutoHide();
        }
    }

    public void hideBottomPanel() {
        if (bottomPanel != null) {
            bottomPanel.hideViews();
        }
    }

    /**
     * If both ids are already known, they are pushed to roomUi and the preview starts at once. If
     * either is empty on SDK 19 or lower, the preview is stored in runAfterGetConfig, another
     * request is sent, and the method returns. On newer SDKs it also sends a request but falls
     * through and starts the preview with the current, possibly empty, ids; the response later
     * supplies them through setAppIdAndChannelId.
     */
    protected void initPush() {
    	pushCancelled = false;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
            if (Build.VERSION.SDK_INT <= 19) {
                // start the preview only once the config has arrived
                runAfterGetConfig = new Task2() {
                    @Override
                    public void execute() {
                        // Posting keeps startPreview on the main thread, whichever thread ends up
                        // running checkRunAfterConfig.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            	if (roomUi != null) {
                            		roomUi.startPreview(PushSettings.getInstance().getFaceBeautyMode());
                            	}
                            }
                        });
                    }
                };
                requestAppIdAndChannelId(userId, roomSource);
                return;
            } else {
                requestAppIdAndChannelId(userId, roomSource);
            }
        }
        // No null check is needed here, because the constructor assigns roomUi before it calls
        // initPush.
        roomUi.setAppIdAndChannelId(appId, channelId);
        roomUi.startPreview(PushSettings.getInstance().getFaceBeautyMode());
    }

    protected View findViewByRes(int res) {
        return this.rootView.findViewById(res);
    }

    protected void startPush() {
    }

    protected abstract void stopPush();
    
    /**
     * The order matters. roomUi must exist before initRoom, because initRoom may call joinRoom
     * immediately and calls createBottomController. popupWindow is created inside initRoom and
     * must exist before the host controller receives it. The abstract hooks called here run before
     * the subclass's own field initializers.
     */
    public One2OneRoomBase(One2OneRoom activity, View root, RoomNode intent, boolean isPublisher) {
        this.activity = activity;
        rootView = root;
        userId = intent.userId;
        roomNode = intent;
        restartPushCount = 0;
        roomUi = new One2OneVideoController(activity, rootView, isPublisher, pushListener);
        initRoom();
        roomUi.setLoadingView(intent.roomThumb_big);
		roomController = new One2OneHostController(activity, rootView, popupWindow,roomControlCallback,loadingDialog, userId, roomSource);
		chatController = new GiftEffectController(activity, rootView,micStateListener){

			@Override
			public int getGroupId() {
				return 3;
			}
		};
		// One RoomInfo3, built from the RoomNode, is shared by the host and gift-effect
		// controllers.
		RoomInfo3 newRoomInfo = new RoomInfo3();
		newRoomInfo.setUserId(intent.userId);
		newRoomInfo.setNickName(intent.nickName);
		newRoomInfo.setRoomSource(intent.roomSource);
		newRoomInfo.setAvatar(intent.avatar);
		roomController.onRoomLoaded(newRoomInfo);
		roomController.setActive(true);
		chatController.setRoomInfo(newRoomInfo);
		chatController.setActive(true);
		// The request is asynchronous. If no answer has arrived by the time initPush runs,
		// initPush submits a second request.
		requestAppIdAndChannelId(userId, roomSource);
        PomeloManager.getInstance().addListener(this);
        // The mirror setting is only ever turned on here, and only for the publisher.
        if(isPublisher)
        	PushSettings.getInstance().setMirrorEnabled(true);
        messagePresenter = new VertTextController(activity, rootView);
        initPush();
    }

    protected abstract void onIncomingCall();

    protected abstract void onLocalVideo(long userId, SurfaceView video);
    
    protected abstract void onRemoteVideo(long userId, SurfaceView video);

    protected abstract void onRoomSourceChanged(long oldSource, int newSource);

    protected abstract Region2 getVideoRegion(long userId);
    
    protected abstract void onPushCodeRate(int codeRate);

    protected abstract void onChannelJoined(String channel, int uid);
    
    /**
     * Registers for call-state changes. onDestroy unregisters with LISTEN_NONE, and the null check
     * covers a missing telephony service.
     */
    private void initPhoneListener() {
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new RoomPhoneStateListener(this);
        if(telephonyManager != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    protected abstract T createBottomController();

    @Override
    public void onBackPressed() {
    }

    protected abstract void onRoomClose();

    protected abstract void onMicOn();

    protected abstract void onCameraFailed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * If Pomelo is already connected the room is joined now. Otherwise joinRoom is deferred until
     * the bind is answered (onCallEnd).
     */
    protected void initRoom() {
        if (PomeloManager.getInstance().isConnected()) {
            joinRoom();
        } else {
            PomeloManager.getInstance().connect();
            runAfterBind = new Task2() {

                @Override
                public void execute() {
                    joinRoom();
                }
            };
        }
        // PopupHelper and the user info layout are created before createBottomController, so an
        // implementation can rely on userInfoLayout.
        popupWindow = new PopupHelper(rootView);
        initUserInfoLayout();
        bottomController = createBottomController();

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleScreenClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // bottomPanel exists only when createBottomController returns non-null, so every use of it checks
        // for null.
        if (bottomController != null) {
            // TopBottomSlider slides the user info layout together with the bottom controller's
            // view.
            bottomPanel = new TopBottomSlider(activity, userInfoLayout, bottomController.getBottomView());
        }

        initPhoneListener();
    }

    /**
     * The pomelo socket's answer to the bind (71100000 with no positive code) comes as onCallEnd.
     */
    @Override
    public void onCallEnd() {
        // Runs the deferred joinRoom at most once and then clears it, so later onCallEnd events do
        // nothing here.
        if (runAfterBind != null) {
            DebugLog.info(TAG, "send msg onBindSuccess");
            runAfterBind.execute();
            runAfterBind = null;
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (roomController != null) {
			roomController.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onStop() {
        // Leaving the foreground ends the room by finishing the activity.
        finishRoom();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        // Removed first, so that Pomelo callbacks cannot reach the controllers released below.
        PomeloManager.getInstance().removeListener(this);

        // A null token removes every pending runnable, including push restarts and the deferred
        // preview post.
        mainHandler.removeCallbacksAndMessages(null);
        if (roomUi != null) {
        	roomUi.release();
            // Nulling roomUi makes a late app-id response and the camera-switch action skip it;
            // bottomController is released but not nulled.
            roomUi = null;
        }
        if (bottomController != null) {
            bottomController.release();
        }


        if (roomController != null) {
        	roomController.onStop();
        	roomController.destroy();
        }

        if(chatController != null){
            chatController.destroy();
        }

        if (bottomPanel != null) {
            bottomPanel.cancelPending();
        }

        if(telephonyManager != null) {
            // LISTEN_NONE removes the call-state registration made in initPhoneListener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
        telephonyManager = null;

        DebugLog.info(TAG, "onDestroy end");
    }
    @Override
    public void onPause() {
    	if(chatController != null){
			chatController.onPause();
    	}
    }

    @Override
    public void onResume() {
    	if(chatController != null){
    		chatController.onResume();
    	}
    }

	protected void initUserInfoLayout() {
        userInfoLayout = findViewByRes(R.id.user_info_layout);
    }

    protected boolean isRoomInSession() {
        return roomSourceType == 3;
    }

    protected boolean isInputShown() {
        return inputEnabled;
    }

    /**
     * Finishing the activity is the single exit path used by onStop, errors, app-id failure and
     * the push-restart limit.
     */
    public void finishRoom() {

        if (activity != null) {
            activity.finish();
        }
    }

    protected void onAppIdFailed() {
        AppUtils.showToastCompat(activity.getApplicationContext(), R.string.kk_1v1_get_appid_and_channelid_failed);
        finishRoom();
    }

    protected abstract void onPushConnectionLost();

    protected abstract void onPushConnectionInterrupted();

    protected abstract void joinRoom();

    protected abstract void onPushReady();

    public void clearInputFlag() {
        inputEnabled = false;
    }

    protected void setShowMicToast(boolean show) {
        showMicToast = show;
    }
    
    /**
     * Submits a UserLevelTask through TaskDispatcher. On success, the ids are stored, passed to
     * roomUi if it still exists, and used to run any deferred preview through checkRunAfterConfig.
     */
    public void requestAppIdAndChannelId(final long myUserId, int roomSource) {
        DebugLog.info(TAG, "requestMyAppIdAndChannelId **  request ** userId = " + myUserId + " ** roomSource = " + roomSource);

        TaskDispatcher.getInstance().submit(new UserLevelTask(activity, myUserId, roomSource, new ResultCallback2<ChannelIdParser>() {
            @Override
            public void onResult(ChannelIdParser p) throws Exception {
                // On a failed response the ids are left unchanged, a toast is shown and the room
                // finishes. roomUi is null after onDestroy, so a late response then skips
                // setAppIdAndChannelId.
                if (p.isSuccess()) {
                    appId = p.getAppId();
                    channelId = p.getChannelId();
                    if(roomUi != null) {
                        roomUi.setAppIdAndChannelId(appId, channelId);
                    }
                    checkRunAfterConfig();
                } else {
                    onAppIdFailed();
                }
                DebugLog.info(TAG, "requestMyAppIdAndChannelId **  onResponse ** appId = " + appId + " ** channelId = " + channelId + " ** p.getResultCode() = " + p.getResultCode());
            }
        }));
    }
    
    @Override
    public void onMessage(int type, final String message) {
        // Types 1 and 2 show fixed string resources. Any other type shows the server text only
        // when it is non-empty.
        switch (type) {
            case 1:
                AppUtils.showShortToastCompat(activity,activity.getString(R.string.kk_money_come_down));
                break;
		case 2:
                AppUtils.showShortToastCompat(activity,activity.getString(R.string.kk_money_not_enough));
                break;
            default:
                if (!TextUtils.isEmpty(message)) {
                    AppUtils.showShortToastCompat(activity,message);
                }
                break;
        }
    }
    
    /**
     * Synchronized so the deferred task runs only once even if two responses race. Example: if the
     * response arrives before initPush, the task is still null and nothing runs here; initPush
     * then finds both ids set and starts the preview directly.
     */
    protected synchronized void checkRunAfterConfig() {
        DebugLog.info(TAG, "checkRunAfterConfig  ****  **** mAppId = " + appId + " **** mChannelId = " + channelId + " **** runAfterGetConfig = " + runAfterGetConfig);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) return;
        if (runAfterGetConfig != null) {
            runAfterGetConfig.execute();
            runAfterGetConfig = null;
        }
    }

    /**
     * Sets the flag whatever the value of inputTag.
     */
    public void setInputEnabled(int inputTag) {
        inputEnabled = true;
    }

    @Override
    public void onSettlement(int elapsedSec, long balance, int subTotal) {
        super.onSettlement(elapsedSec, balance, subTotal);
        // After the base settlement handling, the scrolling text stops.
        messagePresenter.stopScroll();
    }
	
    @Override
	public void onError(Exception error) {
        // Any socket error ends the room; onPomeloError does the same whatever its type or code.
        finishRoom();
	}

    @Override
    public void onText(String message) {
        super.onText(message);
        messagePresenter.showText(message);
    }
	
	protected void closeBottomPanel() {
        if (bottomPanel != null) {
            bottomPanel.onViewsMoved();
        }
    }

	protected void setMicState(boolean isOn) {
        // Stores 1 for on and 2 for off, then refreshes the bottom controller's mic icon if one
        // exists.
        PushSettings.getInstance().setMicState(isOn ? 1 : 2);
		if (bottomController != null) {
			bottomController.updateMicIcon();
		}
	}

	@Override
	public void onUserInfo(UserInfo user) {
		super.onUserInfo(user);
		// Keeps the most recent user info received from Pomelo.
		roomInfo = user;
	}

	@Override
	public void onGift(GiftItem giftItem) {
		super.onGift(giftItem);
	}

	@Override
	public void onPomeloError(int type, int errorCode) {
        finishRoom();
	}

	@Override
	public void onProceedTime(long elapsedTime) {
		if (bottomController != null) {
			// Passes the elapsed time to the bottom controller, if one was created.
			bottomController.correctTime(elapsedTime);
		}
	}

    
}
