/*
 * Drives the gift-sending side of a live-room panel. It keeps the recipient list and the current
 * target in the shared object from GiftSendState.getInstance(), and sends gift requests through a
 * RoomCallback. After a combo-eligible send it shows a combo button, and each click replays the
 * last gift id and count with a scale pulse and a sound. UI work is posted to a PanelHandler,
 * which dispatches numbered message codes on its looper and holds the panel only weakly.
 * onRoomSwitched sets isSwitching, so incoming gift items are dropped until onRoomLoaded rebuilds
 * the recipient list from the PK players and the new room owner. Every addition to or removal from
 * sendRecords in this class happens while holding a lock on ContentPanel.class.
 */
package com.galmeto.meshow.room.overlay2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.parser2.GiftQuantityMessage;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.PkTeamInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.RoundProgressBar;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.GiftStockTimer;
import com.galmeto.meshow.room.PendingBatch;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.GiftComboManager;
import com.galmeto.meshow.room.chat.GiftWinChatItem;
import com.galmeto.meshow.room.poplayout.GiftPanel;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.room.widget.ComboNumberLayout;
import com.galmeto.meshow.room.widget.GiftComboBtn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement showPanel(int). They may override createRoomCallback,
 * createComboManager, shouldBlockSend and sendGiftRequest to change how the panel is built and how
 * requests leave it.
 */
public abstract class ContentPanel extends BasePanel implements
        RoomCallbacks.GiftListener,
        RoomCallbacks.PanelVisibilityListener,
        RoomCallbacks.LifecycleListener {
    private static final String TAG = "fa";
    /**
     * Static, so every instance shares one list. setPendingTarget moves a member to its end by
     * removing and then adding it, so one copy remains, and onStop on any instance clears it for
     * all of them.
     */
    protected static ArrayList<RoomMember> pendingGiftList = new ArrayList<RoomMember>();

    protected PkInfo pkInfo;
    /**
     * Created first in init; UI work is posted to it as numbered messages, whose codes are listed
     * on PanelHandler.
     */
    protected PanelHandler handler;

    protected Context context;
    protected View rootView;
    protected RoomInfo3 roomInfo;

    /**
     * Holds a pending batch. The combo button's onFinish takes it and hands it to the host via
     * onBatchTaken, but only when hasBatch() reports one.
     */
    PendingBatch panelState;

    protected LinearLayout panelLayout;
    /**
     * Request to show another panel once the current one hides. hidePanel consumes it, clearing it
     * before calling showPanel with the requested panel number.
     */
    protected boolean pendingShow = false;
    /**
     * Set by hidePanel; nothing in this class sets it back to false.
     */
    protected boolean hidden = false;

    /**
     * Host of the panel; many entry points return early when it is null or reports isBlocked().
     */
    protected PanelHost listener;

    protected PopupHelper popup;
    private Dialog dialog;

    protected long roomId;
    protected int roomType;

    protected RoomCallback roomCallback;
    GiftComboManager comboManager;

    protected Animation showAnim;
    protected Animation hideAnim;

    // Send gift button
    protected EditText messageInput;
    protected Button sendBtn;

    /**
     * Built on the first combo click and reused after that; it drives the pulse on
     * continueGiftLayout.
     */
    protected ValueAnimator scaleAnimator;
    protected SoundPool mSoundPool;
    /**
     * Sample id from SoundPool.load; it is 0 before the first load and again after destroy.
     */
    protected int soundID;
    /**
     * Last stream id returned by play. While it is 0, the load-complete listener plays the sample
     * itself, and stopSound only stops a stream when this is above 0.
     */
    protected int playingStreamId;
    /**
     * Fetched lazily by getVolumeRatio and dropped in destroy.
     */
    protected AudioManager am;

    // For quick-send
    private GiftStockTimer quickSendHelper;
    /**
     * Tick callback given to quickSendHelper. On each tick it tells a showing GiftPanel to hide
     * its loading state.
     */
    private GiftStockTimer.TickListener quickSendListener;

    /**
     * Value of the most recent sendGift call only (price times amount, not a running sum). It is
     * compared with the app's reference threshold to decide whether the combo button appears; for
     * example, price 100 and amount 10 give 1000.
     */
    private long totalValue;
    /**
     * Running count of gifts sent in the current combo run. sendGift and each combo click add
     * their amount, and the combo button's onFinish resets it to 0 after the large-gift check.
     */
    private int totalCount = 0;
    /**
     * Threshold for the large-gift message in onFinish, which is sent when savedGift's price times
     * totalCount reaches it. For example, price 1000 with totalCount 50 gives exactly 50000 and
     * qualifies, while totalCount 49 does not.
     */
    private long minRunWay = 50000L;

    /**
     * -1 means no pending action. Unless isSendBlocked() holds, message 4 copies a value of 0 or
     * more into GiftSendState's count, shows panel 0 and sets this back to -1.
     */
    protected int pendingAction = -1;

    /**
     * True from onRoomSwitched until onRoomLoaded; onReceiveGift drops every item while it is set.
     */
    private boolean isSwitching = false;

    /**
     * The popup is dismissed before any check, so it closes even when the host is blocked or the
     * login check fails. The statistics event is reported only when checkLogin returns true.
     */
    protected View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popup.dismiss();
            if (listener != null && listener.isBlocked()) {
                return;
            }
            if (AppUtils.checkLogin(context, roomId)) {
                StatisticsReporter.report(context, "309", "30906");
            }
        }
    };

    /**
     * Shows the panel with the given number. Handler messages 3 and 4 call it with 0, and
     * hidePanel calls it with its own argument when a show is pending.
     */
    protected abstract void showPanel(int panelType);

    protected boolean shouldBlockSend() {
        return false;
    }

    /**
     * Calls the overridable createRoomCallback() while the object is still being constructed, so
     * an override runs before any subclass field initializers have run.
     */
    public ContentPanel(
            Context context,
            View container,
            PanelHost listener,
            PopupHelper popup,
            Dialog dialog,
            long roomId,
            int roomType
    ) {
        init(context, container, listener, popup, dialog, roomId, roomType, createRoomCallback());
    }

    /**
     * Same as the other constructor, but it uses the given callback instead of
     * createRoomCallback().
     */
    public ContentPanel(
            Context context,
            View container,
            PanelHost listener,
            PopupHelper popup,
            Dialog dialog,
            long roomId,
            int roomType,
            RoomCallback callback
    ) {
        init(context, container, listener, popup, dialog, roomId, roomType, callback);
    }

    /**
     * Order matters here: roomCallback must be set before setupQuickSend builds its timer with it,
     * and context and rootView must be set before createComboManager uses them. The final reset
     * clears whatever the shared send state still held.
     */
    private void init(
            Context context,
            View container,
            PanelHost listener,
            PopupHelper popup,
            Dialog dialog,
            long roomId,
            int roomType,
            RoomCallback callback
    ) {
        handler = new PanelHandler(this);
        this.context = context;
        this.rootView = container;
        this.listener = listener;
        this.popup = popup;
        this.dialog = dialog;
        this.roomId = roomId;
        this.roomType = roomType;
        this.roomCallback = callback;

        // If context is empty, both animations stay null; every later use of them is guarded by
        // ObjectUtils.ifNotEmpty.
        ObjectUtils.ifNotEmpty(context, loaded -> {
            showAnim = AnimationUtils.loadAnimation(context, R.anim.kk_fade_in);
            hideAnim = AnimationUtils.loadAnimation(context, R.anim.kk_fade_out);
        });

        this.panelState = new PendingBatch();

        // Prepare quick-send timer
        setupQuickSend();

        comboManager = createComboManager();

        GiftSendState.getInstance().reset();
    }

    /**
     * Factory hook called once from init, after context and rootView are set.
     */
    protected GiftComboManager createComboManager() {
        return new GiftComboManager(context, rootView, isHoriRoom());
    }

    /**
     * Returns the music stream volume as a fraction of its maximum, used for both channels of
     * SoundPool.play; for example, 6 of 15 gives 0.4. Without a context it returns 1.0 and never
     * creates the AudioManager.
     */
    private float getVolumeRatio() {
        if (context == null) {
            return 1.0f;
        }
        if (am == null) {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        float currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return currentVolume / maxVolume;
    }

    /**
     * Default callback whose methods are all empty. With it, sendGiftRequest and the large-gift
     * message reach nothing, so a working callback has to come from a subclass or the second
     * constructor.
     */
    protected RoomCallback createRoomCallback() {
        return new RoomCallback() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onReconnect() {
            }

            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void sendMessage(String arg0) {
            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        };
    }

    /**
     * The timer and its tick listener are each created only once, so calling this again only
     * re-attaches the same listener.
     */
    private void setupQuickSend() {
        if (quickSendHelper == null) {
            quickSendHelper = new GiftStockTimer(roomCallback);
        }

        if (quickSendListener == null) {
            quickSendListener = () -> {
                if (popup != null && popup.isShowing()
                        && popup.getContent() instanceof GiftPanel) {
                    GiftPanel gp = (GiftPanel) popup.getContent();
                    gp.sendHideLoadingMessage();
                }
            };
        }

        // Always attach listener
        quickSendHelper.setListener(quickSendListener);
    }

    /**
     * The animated value runs from 0 to 520 linearly over 520 ms, so it equals the elapsed
     * milliseconds, and the phases below map it to a scale. For example, value 180 falls in the
     * second phase and gives 0.8 + 60 × 0.4 / 120 = 1.0.
     */
    private void initScaleAnimator() {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator.ofInt(0, 520).setDuration(520);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                float scale;
                // 0-120ms: 1.0-0.8 缩小
                if (value < 120) {
                    scale = 1.0f - (value * 0.2f / 120);
                }
                // 120-240ms: 0.8-1.2 放大
                else if (value < 240) {
                    scale = 0.8f + ((value - 120) * 0.4f / 120);
                }
                // 240-360ms: 1.2-0.9 缩小
                else if (value < 360) {
                    scale = 1.2f - ((value - 240) * 0.3f / 120);
                }
                // 360-440ms: 0.9-1.1 放大
                else if (value < 440) {
                    scale = 0.9f + ((value - 360) * 0.2f / 80);
                }
                // 440-520ms: 1.1-1.0 缩小
                else {
                    scale = 1.1f - ((value - 440) * 0.1f / 80);
                }
                // The layout is null until showContinueGift inflates it, so updates before that
                // change nothing.
                if (continueGiftLayout != null) {
                    continueGiftLayout.setScaleX(scale);
                    continueGiftLayout.setScaleY(scale);
                }
            });
            // Both end and cancel restore the scale to 1.0, so a pulse cut short by
            // stopComboEffects does not leave the layout shrunk or enlarged.
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (continueGiftLayout != null) {
                        continueGiftLayout.setScaleX(1.0f);
                        continueGiftLayout.setScaleY(1.0f);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (continueGiftLayout != null) {
                        continueGiftLayout.setScaleX(1.0f);
                        continueGiftLayout.setScaleY(1.0f);
                    }
                }
            });
        }
    }

    /**
     * Builds the pool once, with at most 5 simultaneous streams on the music stream. Without a
     * context it does nothing, which leaves mSoundPool null and makes playComboSound silent.
     */
    private void prepareSound() {
        if (context == null) {
            return;
        }
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
            // The load is asynchronous, so the combo that creates the pool plays before it ends
            // and gets stream 0; the sound is played once loaded instead.
            mSoundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                // Status 0 is a successful load. The check on playingStreamId keeps this from
                // playing a second copy when a play call has already produced a stream.
                if (status == 0 && playingStreamId == 0) {
                    float volume = getVolumeRatio();
                    playingStreamId = pool.play(sampleId, volume, volume, 0, 0, 1.0f);
                }
            });
            soundID = mSoundPool.load(context, R.raw.gift_btn_sound, 1);
        }
    }

    /**
     * Posts message 3 so that showPanel(0) runs on the handler's looper. The first-payment flag is
     * cleared whatever handleZeroBalance returns, so the branch does not repeat unless something
     * sets the flag again.
     */
    public void showGiftPanel() {
        if (handler != null) {
            StatisticsReporter.insertRemark("300", "30016", new String[]{"roomId", String.valueOf(roomId)});
            handler.sendEmptyMessage(3);
        }

        // 弹首充
        if (AppSettings.getInstance().isLoggedOut() && AppUtils.isDefaultUserState() &&
                AppSettings.getInstance().isFirstLoginShowFirstPayment()) {
            handleZeroBalance();
            AppSettings.getInstance().setFirstLoginShowFirstPayment(false);
        }
    }

    /**
     * 0 豆的情况需要处理
     */
    private boolean handleZeroBalance() {
        // The host is asked only when both the first-recharge package id and the status are 0 and
        // a host exists; the method returns whether it asked.
        if (AppSettings.getInstance().getFirstRechargePackageId() == 0 && AppSettings.getInstance().getFirstRechargeStatus() == 0) {
            if (listener != null) {
                listener.onZeroBalance();
                return true;
            }
        }
        return false;
    }

    /**
     * Message 5 dismisses a showing gift popup. The sample is unloaded only when a load was
     * started (soundID above 0), and nulling mSoundPool lets prepareSound build a new pool if the
     * panel is used again.
     */
    @Override
    public void destroy() {
        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
        stopComboEffects();
        if (mSoundPool != null) {
            if (soundID > 0) {
                mSoundPool.unload(soundID);
            }
            mSoundPool.release();
            soundID = 0;
            mSoundPool = null;
        }
        if (am != null) {
            am = null;
        }

        GiftSendState.getInstance().reset();
    }

    /**
     * Points the current target at the given user and adds a matching member to sendRecords unless
     * an equal one is already there. Repeated calls for the same room therefore add no duplicates,
     * and a null argument changes nothing.
     */
    protected void addRoomInfoToSendList(UserInfo roomInfo) {
        synchronized (ContentPanel.class) {
            if (roomInfo != null) {
                copyRoomInfo(GiftSendState.getInstance().sendRecord, roomInfo);
                RoomMember guest = new RoomMember(roomInfo.getUserId(), roomInfo.getHometown(), roomInfo.getCountry());
                // the room's name is its nickname (the recipient list shows it)
                guest.setNickName(roomInfo.getNickName());
                if (!GiftSendState.getInstance().sendRecords.contains(guest)) {
                    GiftSendState.getInstance().sendRecords.add(guest);
                }
            }
        }
    }

    /**
     * Makes the member the current target. After the flag reset and the remove-then-add below, it
     * is the only entry in sendRecords with hidden set, and it sits at the end of both sendRecords
     * and pendingGiftList.
     */
    protected void setPendingTarget(RoomMember roomMember) {
        /* Set the pendingGift for room */
        resetSendListFlags();

        roomMember.hidden = true;
        roomMember.muted2 = true;
        GiftSendState.getInstance().sendRecord = roomMember.clone();

        synchronized (ContentPanel.class) {
            if (GiftSendState.getInstance().sendRecords.contains(roomMember)) {
                GiftSendState.getInstance().sendRecords.remove(roomMember);
            }
            GiftSendState.getInstance().sendRecords.add(roomMember);
        }

        if (pendingGiftList.contains(roomMember)) {
            pendingGiftList.remove(roomMember);
        }
        pendingGiftList.add(roomMember);
    }

    /**
     * Tears down per-room state before the next room loads: combo effects, queued combo messages
     * and layouts, PK info and the shared send state. isSwitching stays true until onRoomLoaded.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 newRoom) {
        super.onRoomSwitched(newRoom);

        isSwitching = true;
        stopComboEffects();
        comboManager.clearQueues();
        comboManager.resetLayouts();

        pkInfo = null;

        GiftSendState.getInstance().reset();
    }

    /**
     * sendRecord's user id stays -1 until addRoomInfoToSendList copies the new owner into it. PK
     * players are re-added, but none follow a switch because onRoomSwitched cleared pkInfo, unless
     * startPk ran in between. hidePanel(1) then hides the panel and, if a show was pending, opens
     * panel 1.
     */
    @Override
    public void onRoomLoaded(RoomInfo3 newRoom) {
        isSwitching = false;
        GiftSendState.getInstance().sendRecord.setUserId(-1L);
        synchronized (ContentPanel.class) {
            if (GiftSendState.getInstance().sendRecords != null) {
                GiftSendState.getInstance().sendRecords.clear();
            }
        }
        addPkPlayersToSendList();
        if (newRoom != null) {
            // A different room drops the previous target's sent flag
            if (roomId != newRoom.getUserId()) {
                GiftSendState.getInstance().sendRecord.muted2 = false;
            }
            roomInfo = newRoom;
            roomId = newRoom.getUserId();
            roomType = newRoom.getRoomType();
            addRoomInfoToSendList(newRoom);
        }
        hidePanel(1);
    }

    /**
     * Stops the quick-send timer and clears per-room send state. pendingGiftList is static, so
     * this clears it for every instance.
     */
    @Override
    public void onStop() {
        if (quickSendHelper != null) {
            quickSendHelper.stop();
        }
        GiftSendState.getInstance().reset();
        pendingGiftList.clear();
        pkInfo = null;
    }

    /**
     * Items are dropped while a room switch is in progress. An expired item also closes a showing
     * popup and is still queued afterwards.
     */
    public void onReceiveGift(GiftWinChatItem item) {
        DebugLog.v("hsw", "Receive Gift hitTimes=" + (item == null ? "null" : item.pendingCount));
        if (!isSwitching) {
            if (item != null) {
                if (item.isExpired() && popup != null && popup.isShowing()) {
                    popup.dismiss();
                }

                // During PK, items addressed to a team's user are filtered. If the team's giftId
                // is 0 or less, every item for that user is dropped; otherwise only an item whose
                // sendTime equals giftId is dropped. For example, teamA userId 100 with giftId 7
                // drops an item to 100 with sendTime 7 but queues one with sendTime 8.
                if (pkInfo != null) {
                    if (pkInfo.teamA != null) {
                        if (pkInfo.teamA.giftId <= 0) {
                            if (pkInfo.teamA.userId == item.receiverId) {
                                return;
                            }
                        } else {
                            if (pkInfo.teamA.userId == item.receiverId) {
                                if (pkInfo.teamA.giftId == item.sendTime) {
                                    return;
                                }
                            }
                        }
                    }
                    if (pkInfo.teamB != null) {
                        if (pkInfo.teamB.giftId <= 0) {
                            if (pkInfo.teamB.userId == item.receiverId) {
                                return;
                            }
                        } else {
                            if (pkInfo.teamB.userId == item.receiverId) {
                                if (pkInfo.teamB.giftId == item.sendTime) {
                                    return;
                                }
                            }
                        }
                    }
                }

                comboManager.addMessage(item);
            }
        }
    }

    /**
     * Refreshes a showing gift panel. When a result is given, it posts message 6 with the
     * formatted not-enough text naming the gift, so the toast appears on the handler's looper.
     */
    public void onGiftNotEnough(GiftQuantityMessage quantityResult) {
        if (popup != null && popup.isShowing() && popup.getContent() instanceof GiftPanel) {
            GiftPanel giftPanel = (GiftPanel) popup.getContent();
            giftPanel.sendRefreshMessage();
        }

        if (quantityResult != null) {
            Message errorMsg = handler.obtainMessage(6);
            errorMsg.obj = context.getString(R.string.kk_room_gift_not_enough, quantityResult.getGiftName());
            handler.sendMessage(errorMsg);
        }
    }

    /**
     * Posts message 7. The handler maps dialog types 5, 8, 9, 10 and 11 to limit types 1, 4, 5, 6
     * and 7 and ignores every other type.
     */
    public void showDialogType(int dialogType) {
        Message m = handler.obtainMessage(7);
        m.arg1 = dialogType;
        handler.sendMessage(m);
    }

    /**
     * Runs the combo manager's gift-win check on the handler's looper after a 50 ms delay.
     */
    public void showChatMessage(final String content, final int userId, final int gtype) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                comboManager.checkGiftWin(content, userId, gtype);
            }
        }, 50);
    }

    /**
     * Sends one gift request and records it for the combo button. It returns early when the host
     * is blocked or missing or the gift is null. Otherwise the target and the send list are
     * updated, the request goes out, and then the combo counters are set.
     */
    public void sendGift(Gift gift, RoomMember target, int amount, boolean isCombo) {
        if (listener != null && listener.isBlocked()) {
            return;
        }

        if (gift == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        /* || if price is < 0 */
        if (gift.getPrice() * amount < 0) {
            AppUtils.showShortToastById(R.string.kk_not_enough_money);
            return;
        }

        copyRoomInfo(GiftSendState.getInstance().sendRecord, target);
        // muted2 is the flag that removeUnfinishedFromSendList keeps entries by.
        GiftSendState.getInstance().sendRecord.muted2 = true;

        // A fresh member with the target's id, hometown, country and artistId goes into the list,
        // not the target object itself. addToSendList moves any equal entry to the end.
        RoomMember guest = new RoomMember(GiftSendState.getInstance().sendRecord.getUserId(), GiftSendState.getInstance().sendRecord.getHometown(), GiftSendState.getInstance().sendRecord.getCountry());
        guest.artistId = GiftSendState.getInstance().sendRecord.artistId;
        guest.muted2 = true;

        addToSendList(guest);

        /* Send a gift */
        int giftId = gift.getId();
        // A target user id of 0 is replaced by roomId as the receiver.
        long prizeId = target.getUserId() == 0 ? roomId : target.getUserId();
        sendGiftRequest(giftId, prizeId, amount, (gift instanceof StockGift), false, target.artistId);

        long price = gift.getPrice();
        totalValue = price * amount;

        // The combo button replays these exact values on each click.
        lastGiftId = giftId;
        lastCount = amount;

        totalCount += amount;
        Gift mGift = GiftSendState.getInstance().currentGift;
        if (mGift == null) {
            return;
        }
        // The combo button appears only for a combo-eligible send while a current gift is set, and
        // only if that gift is stock or this send's value is within the reference. For example,
        // value 1000 with a reference of 800 shows nothing for a non-stock gift. The check reads
        // currentGift, while the button shows savedGift.
        if ((mGift instanceof StockGift || totalValue <= AppSettings.getInstance().getAppUpdateReference()) && isCombo) {
            /* Show continue gift */
            showContinueGift();
        }
    }

    /**
     * Overridable hook that turns the send parameters into one protocol message and passes it to
     * roomCallback.sendMessage.
     */
    protected void sendGiftRequest(int giftId, long prizeId, int amount, boolean isStockGift, boolean isCombo, long artistId) {
        String msg = SnsMessageBuilder.buildGiftSendDetailRequest(giftId, prizeId, amount,
                isStockGift, isCombo, artistId);
        roomCallback.sendMessage(msg);
    }

    /**
     * Remove-then-add keeps a single copy of an equal member and moves it to the end of the list.
     */
    protected void addToSendList(RoomMember guest) {
        synchronized (ContentPanel.class) {
            if (GiftSendState.getInstance().sendRecords.contains(guest)) {
                GiftSendState.getInstance().sendRecords.remove(guest);
            }
            GiftSendState.getInstance().sendRecords.add(guest);
        }
    }

    /**
     * Clamps the level to the last color index; for example, with 3 colors a level of 5 uses index
     * 2. progressBar exists only after showContinueGift has inflated the combo layout, so earlier
     * calls change nothing.
     */
    public void setComboProgress(int level, int progress) {
        int[] colors = ComboNumberLayout.PROGRESS_COLORS;
        if (level >= colors.length) {
            level = colors.length - 1;
        }
        if (progressBar != null) {
            progressBar.setCricleProgressColor(ComboNumberLayout.PROGRESS_COLORS[level]);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();

        // Besides informing the combo manager, this hides a visible panel layout with -1 as the
        // follow-up panel number.
        comboManager.onKeyboardHide();
        if (panelLayout != null && panelLayout.isShown()) {
            hidePanel(-1);
        }
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        super.onKeyboardShow(keyboardHeight);
        comboManager.onKeyboardShow(keyboardHeight);
    }

    /**
     * Hides the layout, notifies the host and, if a show was requested meanwhile, opens nextPanel.
     * pendingShow is cleared before showPanel runs, so the request is used only once. The message
     * input is emptied on every call.
     */
    protected void hidePanel(int nextPanel) {
        hidden = true;

        if (listener != null)
            listener.onPanelHidden();

        if (panelLayout != null && panelLayout.isShown()) {
            panelLayout.setVisibility(View.GONE);
        }

        if (pendingShow) {
            pendingShow = false;
            showPanel(nextPanel);
        }

        if (messageInput != null) {
            messageInput.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        RoomMember guest = null;
        long userId = 0;
        String nickName = null;
        // Only request code 3 with action 5 opens anything. It makes the returned user the gift
        // target and opens panel 0 via message 3.
        switch (requestCode) {
            case 3:
                final int action = data.getIntExtra("action", -1);
                userId = data.getLongExtra("userid", -1);
                nickName = data.getStringExtra("name");
                boolean isMys = data.getBooleanExtra("ismys", false);
                // Because && binds tighter than ||, this returns when userId is the current user
                // with isMys false, or the current room with isMys true.
                if (!isMys && userId == CommonSetting.getInstance().getCurrentUserId()
                        || (isMys && userId == CommonSetting.getInstance().getCurrentRoomId())) {
                    return;
                }
                if (listener != null && listener.isBlocked()) {
                    return;
                }

                switch (action) {
                    case 5:
                        guest = new RoomMember(userId, nickName);
                        setPendingTarget(guest);
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Same target change as the activity-result path, with an icon, but without its self and
     * blocked checks.
     */
    public void setGiftTarget(long userId, String name, String icon) {
        setPendingTarget(new RoomMember(userId, name, icon));
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    private void showContinueGift() {
        // The ViewStub is inflated on the first call only; later calls reuse the cached views.
        if (continueGiftLayout == null) {
            ViewStub stub = rootView.findViewById(R.id.stub_continue_gift);
            stub.inflate();

            continueGiftLayout = rootView.findViewById(R.id.continue_gift_layout);
            comboBtn = continueGiftLayout.findViewById(R.id.gift_combo_btn);
            comboBtn.setDuration(2700).setFrontColor(ResUtil.getColor2(R.color.kk_ff00aa));
            progressBar = continueGiftLayout.findViewById(R.id.gift_combo_propgress);
            giftImage = continueGiftLayout.findViewById(R.id.gift);
        }

        // Cancels a queued hide (message 2) so that a new send keeps the combo layout on screen.
        handler.removeMessages(2);

        ObjectUtils.ifNotEmpty(showAnim, animation -> showAnim.setDuration(250));
        Gift gift = GiftSendState.getInstance().savedGift;
        // Without savedGift or a target, the layout is not shown and no listener is set, yet
        // comboBtn.start() still runs at the end.
        if (gift != null && GiftSendState.getInstance().sendRecord != null) {
            continueGiftLayout.setVisibility(View.VISIBLE);
            continueGiftLayout.clearAnimation();
            ObjectUtils.ifNotEmpty(showAnim, animation -> continueGiftLayout.startAnimation(showAnim));
            ObjectUtils.ifNotEmpty(showAnim, animation -> showAnim.setAnimationListener(new AnimationEndListener(this)));

            String imgPath = GiftManager.getInstance().getIconPath(gift.getId());
            GlideHelper.getGlideRequests(this.context.getApplicationContext()).load(imgPath).into(giftImage);

            // The listener is replaced on every call, so only the latest one handles finish and
            // clicks.
            comboBtn.setListener(new GiftComboBtn.ButtonListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // Runs when the combo countdown ends. Any exception here is caught and
                    // ignored, so a failure stops the remaining steps silently.
                    try {
                        if (getPanelState().hasBatch()) {
                            if (listener != null) {
                                listener.onBatchTaken(getPanelState().take());
                            }
                        }
                        // Message 2 hides the combo layout with a 400 ms fade.
                        handler.sendEmptyMessage(2);

                        DebugLog.i(TAG, "mGift->" + GiftSendState.getInstance().savedGift);
                        DebugLog.i(TAG, "mMinRunWay->" + minRunWay);

                        if (GiftSendState.getInstance().savedGift != null) {
                            DebugLog.i(TAG, "mGift.getPrice()->" + GiftSendState.getInstance().savedGift.getPrice());
                            // For example, price 2000 and totalCount 30 give 60000, which is at or
                            // above minRunWay (50000), so the large-gift message is sent.
                            // totalCount is reset only when savedGift is set.
                            long totalPrice = GiftSendState.getInstance().savedGift.getPrice() * totalCount;
                            DebugLog.i(TAG, "totalPrice->" + totalPrice);
                            // Send large gift animation operation
                            if (totalPrice >= minRunWay) {
                                roomCallback.sendMessage(
                                        SnsMessageBuilder.buildGiftSendRequest(
                                                roomInfo.getUserId(),
                                                GiftSendState.getInstance().savedGift.getId()
                                        )
                                );
                            }
                            /* Reset count */
                            totalCount = 0;
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComboClick() {
                    // When shouldBlockSend() returns true the click does nothing at all, with no pulse
                    // and no send. The base version always returns false.
                    if (shouldBlockSend()) {
                        return;
                    }
                    // The pulse and sound start before any check, so a click later rejected for
                    // stock or price still plays them.
                    startComboAnimation();

                    /* Determine whether gift is enough or not */
                    if (GiftSendState.getInstance().savedGift instanceof StockGift) {
                        if (((StockGift) GiftSendState.getInstance().savedGift).getGiftCount() < lastCount) {
                            AppUtils.showShortToastById(R.string.kk_stock_gift_not_enough);
                            return;
                        }

                        GiftCategory category = GiftManager.getInstance()
                                .getFirstCategory();
                        if (category != null) {
                            List<Gift> giftList = category.getGifts();
                            if (giftList == null) {
                                AppUtils.showShortToastById(R.string.kk_stock_gift_not_enough);
                                return;
                            } else if (giftList.size() <= 0) {
                                AppUtils.showShortToastById(R.string.kk_stock_gift_not_enough);
                                return;
                            } else {
                                boolean isFound = true;
                                for (Gift gift : giftList) {
                                    if (gift.getId() == GiftSendState.getInstance().savedGift
                                            .getId()) {
                                        isFound = false;
                                        break;
                                    }
                                }
                                if (isFound) {
                                    AppUtils.showShortToastById(R.string.kk_stock_gift_not_enough);
                                    return;
                                }
                            }
                        }
                    }

                    /* || if price is < 0 */
                    if (GiftSendState.getInstance().savedGift.getPrice() * lastCount < 0) {
                        AppUtils.showShortToastById(R.string.kk_not_enough_money);
                        return;
                    }

                    // A target id of 0 is replaced by roomId, as in sendGift.
                    long prizeId = GiftSendState.getInstance().sendRecord.getUserId() == 0 ? roomId : GiftSendState
                            .getInstance().sendRecord.getUserId();

                    // Replays lastGiftId and lastCount from the last sendGift, flagged as a combo;
                    // the countdown is then restarted.
                    sendGiftRequest(lastGiftId, prizeId, lastCount,
                            (GiftSendState.getInstance().savedGift instanceof StockGift), true,
                            GiftSendState.getInstance().sendRecord.artistId);
                    totalCount += lastCount;
                    DebugLog.i(TAG, "mTotalCount->" + totalCount);

                    comboBtn.restart();
                }
            });
        }
        comboBtn.start();
    }

    /**
     * Combo views, all null until showContinueGift inflates the stub.
     */
    private GiftComboBtn comboBtn;
    private RoundProgressBar progressBar;
    private ImageView giftImage;

    protected View continueGiftLayout;

    /**
     * When the panel is shown while gifts are disabled, this posts message 1 with false, so the
     * host sets the panel invisible.
     */
    public void onVisibilityChanged(boolean isShow) {
        if (isShow && !GiftManager.getInstance().isEnabled()) {
            Message msg = handler.obtainMessage(1);
            msg.obj = false;
            handler.sendMessage(msg);
        }
    }

    /**
     * Gift id and count of the most recent sendGift; every combo click sends these again.
     */
    private int lastGiftId;
    private int lastCount;

    /**
     * Cancelling before start makes each click restart the pulse from the beginning, and the
     * cancel listener has already restored the scale to 1.0.
     */
    private void startComboAnimation() {
        initScaleAnimator();
        stopComboEffects(); // 先停止之前的效果
        scaleAnimator.start();
        playComboSound();
    }

    private void playComboSound() {
        prepareSound();
        float volume = getVolumeRatio();
        // With no pool, because there is no context, nothing plays. Otherwise playingStreamId is
        // overwritten with this click's stream.
        ObjectUtils.ifNotEmpty(mSoundPool, pool -> playingStreamId = mSoundPool.play(soundID, volume, volume, 0, 0, 1.0f));
    }

    /**
     * Cancels the pulse only while it runs, and cancel also resets the scale. It then stops the
     * last started stream.
     */
    final void stopComboEffects() {
        // 停止动画
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        // 停止音效
        stopSound();
    }

    private void stopSound() {
        // play returns 0 when it fails, so only a positive id names a stream to stop.
        if (mSoundPool != null && playingStreamId > 0) {
            mSoundPool.stop(playingStreamId);
        }
    }

    @Override
    public void onRoomResume() {
        // Posted rather than called directly, so the host hides the panel only after messages
        // already queued on the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setPanelVisible(false);
                }
            }
        });
    }

    /**
     * Sends chosen in the gift panel are always combo-eligible.
     */
    protected GiftPanel.GiftSendListener createGiftSelectListener() {
        return (gift, target, amount) -> {
            sendGift(gift, target, amount, true);
        };
    }

    /**
     * Refreshes a showing gift panel. Only with withAnim does it also post message 5, which
     * dismisses the popup.
     */
    public void dismissPopup(boolean withAnim) {
        if (popup != null && popup.isShowing() && popup.getContent() instanceof GiftPanel) {
            GiftPanel giftPanel = (GiftPanel) popup.getContent();
            giftPanel.sendRefreshMessage();
            if (withAnim) {
                handler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Only sends a refresh to a showing gift panel; the popup stays open.
     */
    public void dismissGiftPopup() {
        if (popup != null && popup.isShowing() && popup.getContent() instanceof GiftPanel) {
            GiftPanel giftPanel = (GiftPanel) popup.getContent();
            giftPanel.sendRefreshMessage();
        }
    }

    protected void clearSendList() {
        synchronized (ContentPanel.class) {
            if (GiftSendState.getInstance().sendRecords != null && GiftSendState.getInstance().sendRecords.size() > 0) {
                // Removes entries from the last index down, emptying the list under the lock.
                for (int i = GiftSendState.getInstance().sendRecords.size() - 1; i >= 0; i--) {
                    GiftSendState.getInstance().sendRecords.remove(i);
                }
            }
        }
    }

    /**
     * Drops every entry whose muted2 flag is false and keeps flagged entries and null slots.
     * Walking backward keeps the unvisited indices valid after each removal.
     */
    protected void removeUnfinishedFromSendList() {
        synchronized (ContentPanel.class) {
            if (GiftSendState.getInstance().sendRecords != null && GiftSendState.getInstance().sendRecords.size() > 0) {
                for (int i = GiftSendState.getInstance().sendRecords.size() - 1; i >= 0; i--) {
                    if (GiftSendState.getInstance().sendRecords.get(i) != null
                            && !GiftSendState.getInstance().sendRecords.get(i).muted2)
                        GiftSendState.getInstance().sendRecords.remove(i);
                }
            }
        }
    }

    /**
     * Clears hidden on every entry; setPendingTarget calls this before hiding its own member.
     */
    protected void resetSendListFlags() {
        synchronized (ContentPanel.class) {
            if (GiftSendState.getInstance().sendRecords != null) {
                for (int i = 0; i < GiftSendState.getInstance().sendRecords.size(); i++) {
                    GiftSendState.getInstance().sendRecords.get(i).hidden = false;
                }
            }
        }
    }

    /**
     * Shows the tabs of a showing gift panel, then posts message 4 so that a pending action, if
     * any, opens panel 0.
     */
    public void onGiftListReady() {
        if (popup != null && popup.isShowing() && popup.getContent() instanceof GiftPanel) {
            GiftPanel giftPanel = (GiftPanel) popup.getContent();
            giftPanel.sendShowTabsMessage();
        }

        handler.sendEmptyMessage(4);
    }

    public void showGiftLoading() {
        if (popup != null && popup.isShowing() && popup.getContent() instanceof GiftPanel) {
            GiftPanel giftPanel = (GiftPanel) popup.getContent();
            giftPanel.sendShowLoadingMessage();
        }
    }

    /**
     * Starts the quick-send timer, whose ticks hide the gift panel's loading state, and refreshes
     * a showing gift panel.
     */
    public void clearPkState() {
        if (quickSendHelper != null) {
            quickSendHelper.start();
        }

        if (popup != null && popup.isShowing() && popup.getContent() instanceof GiftPanel) {
            GiftPanel giftPanel = (GiftPanel) popup.getContent();
            giftPanel.sendRefreshMessage();
        }
    }

    /**
     * Does nothing while gifts are disabled. Otherwise it marks the gift tab with a red dot and
     * posts message 1 with true, so the host sets the panel visible.
     */
    public void showGiftPopupIfNeeded() {
        if (GiftManager.getInstance().isEnabled()) {
            if (popup != null && popup.isShowing() && popup.getContent() instanceof GiftPanel) {
                GiftPanel giftPanel = (GiftPanel) popup.getContent();
                giftPanel.sendTabRedDot(true);
            }
            Message msg = handler.obtainMessage(1);
            msg.obj = true;
            handler.sendMessage(msg);
        }
    }

    /**
     * Message 4 waits while this returns true.
     */
    private boolean isSendBlocked() {
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            return true;
        }
        return false;
    }

    /**
     * A null info is ignored and keeps any current PK; otherwise its players join the recipient
     * list.
     */
    public void startPk(PkInfo gameInfo) {
        DebugLog.i(TAG, "startPK pkInfo = " + gameInfo);
        if (gameInfo == null)
            return;
        pkInfo = gameInfo;
        addPkPlayersToSendList();
    }

    /**
     * Adds each present team's player unless an equal member is already listed. It returns early
     * without PK info or a list.
     */
    private void addPkPlayersToSendList() {
        synchronized (ContentPanel.class) {
            if (GiftSendState.getInstance().sendRecords == null || pkInfo == null)
                return;

            PkTeamInfo leftTeam = pkInfo.teamA;
            PkTeamInfo rightTeam = pkInfo.teamB;

            if (leftTeam != null) {
                // The icon is the PK path prefix followed by the team portrait.
                RoomMember playerLeft = new RoomMember(leftTeam.userId, leftTeam.nickname, pkInfo.pathPrefix + leftTeam.portrait);
                if (!GiftSendState.getInstance().sendRecords.contains(playerLeft)) {
                    GiftSendState.getInstance().sendRecords.add(playerLeft);
                }
            }
            if (rightTeam != null) {
                RoomMember playerRight = new RoomMember(rightTeam.userId, rightTeam.nickname, pkInfo.pathPrefix + rightTeam.portrait);
                if (!GiftSendState.getInstance().sendRecords.contains(playerRight)) {
                    GiftSendState.getInstance().sendRecords.add(playerRight);
                }
            }
        }
    }

    /**
     * Removes the opponent while pkInfo is still set, because that lookup needs it, then makes the
     * room owner the gift target again.
     */
    public void endPk() {
        DebugLog.i(TAG, "endPK pkInfo = " + pkInfo);
        removePkOpponentFromSendList();
        pkInfo = null;

        UserInfo mainActor = roomInfo;
        if (mainActor != null) {
            RoomMember self = new RoomMember(mainActor.getUserId(), mainActor.getHometown(), mainActor.getCountry());
            setPendingTarget(self);
        }
    }

    private void removePkOpponentFromSendList() {
        synchronized (ContentPanel.class) {
            if (GiftSendState.getInstance().sendRecords == null || GiftSendState.getInstance().sendRecords.size() == 0 || pkInfo == null) {
                return;
            }
            // The opponent is the first team, checked A then B, whose user differs from the room
            // owner; -1 means none was found. For example, owner 100 with teamA 100 and teamB 200
            // gives 200.
            long otherPrizeId = -1;
            if (pkInfo.teamA != null && pkInfo.teamA.userId != roomInfo.getUserId()) {
                otherPrizeId = pkInfo.teamA.userId;
            } else if (pkInfo.teamB != null && pkInfo.teamB.userId != roomInfo.getUserId()) {
                otherPrizeId = pkInfo.teamB.userId;
            }
            DebugLog.i(TAG, "removePkOpponentFromSendToList leftId = " + (pkInfo.teamA != null ? pkInfo.teamA.userId : -1)
                    + " rightId = " + (pkInfo.teamB != null ? pkInfo.teamB.userId : -1)
                    + " opponentUserId = " + otherPrizeId);
            if (otherPrizeId >= 0) {
                // The backward scan stops at its first hit, so only the last matching entry is
                // removed.
                for (int j = GiftSendState.getInstance().sendRecords.size() - 1; j >= 0; j--) {
                    if (GiftSendState.getInstance().sendRecords.get(j) != null) {
                        if (otherPrizeId == GiftSendState.getInstance().sendRecords.get(j).getUserId()) {
                            GiftSendState.getInstance().sendRecords.remove(j);
                            break;
                        }
                    }
                }
            }
        }
    }

    public PendingBatch getPanelState() {
        return panelState;
    }

    /**
     * Copies id, hometown and country. artistId comes along only when the source is a RoomMember;
     * otherwise sendRecord keeps its old artistId. If either argument is null, nothing changes.
     */
    protected void copyRoomInfo(RoomMember sendRecord,
                                UserInfo roomInfo) {
        if (sendRecord == null || roomInfo == null)
            return;

        sendRecord.setUserId(roomInfo.getUserId());
        sendRecord.setHometown(roomInfo.getHometown());
        sendRecord.setCountry(roomInfo.getCountry());
        if (roomInfo instanceof RoomMember) {
            sendRecord.artistId = ((RoomMember) roomInfo).artistId;
        }
    }

    /**
     * Empty listener implementations; these events need no work here.
     */
    @Override
    public void onPanelHidden() {
    }

    @Override
    public void onTimer(boolean changed, long userId) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPanelShown() {
    }

    /**
     * Message codes: 1 sets panel visibility from a Boolean in obj, 2 hides the combo layout, 3
     * shows panel 0, 4 consumes pendingAction, 5 dismisses the gift popup, 6 toasts the text in
     * obj or the string id in arg1, and 7 maps arg1 to a gift-limit dialog.
     */
    public static class PanelHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a discarded panel reachable; messages arriving
         * after it is collected are ignored.
         */
        private WeakReference<ContentPanel> panelRef;

        public PanelHandler(ContentPanel panel) {
            // The no-argument Handler constructor binds to the calling thread's Looper, so the
            // panel must be created on a thread that has one.
            super();

            panelRef = new WeakReference<ContentPanel>(panel);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first and executes posted Runnables; those carry what 0 and
            // match no case below.
            super.dispatchMessage(msg);
            ContentPanel panel = panelRef.get();
            if (panel == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // obj must be a Boolean, as posted by onVisibilityChanged and
                    // showGiftPopupIfNeeded.
                    boolean isVisible = (Boolean) msg.obj;
                    if (panel.listener != null) {
                        panel.listener.setPanelVisible(isVisible);
                    }
                    break;
                case 2:
                    // A 400 ms fade-out plays on the layout after it is set to GONE.
                    ObjectUtils.ifNotEmpty(panel.hideAnim, animation -> {
                        panel.hideAnim.setDuration(400);
                    });

                    if (panel.continueGiftLayout != null) {
                        panel.continueGiftLayout.setVisibility(View.GONE);
                        panel.continueGiftLayout.clearAnimation();
                        ObjectUtils.ifNotEmpty(panel.hideAnim, animation -> {
                            panel.continueGiftLayout.startAnimation(panel.hideAnim);
                        });
                        ObjectUtils.ifNotEmpty(panel.hideAnim, animation -> {
                            panel.hideAnim.setAnimationListener(new ViewAnimationListener(this, panel));
                        });
                    }

                    // Drops any further queued hide so that it does not run again.
                    panel.handler.removeMessages(2);
                    break;
                case 3:
                    panel.showPanel(0);
                    break;
                case 4:
                    // For example, pendingAction 2 sets the shared count to 2, opens panel 0 and
                    // resets pendingAction to -1.
                    if (!panel.isSendBlocked() && panel.pendingAction >= 0) {
                        GiftSendState.getInstance().count = panel.pendingAction;
                        panel.showPanel(0);
                        panel.pendingAction = -1;
                    }
                    break;
                case 5:
                    if (panel.popup != null && panel.popup.isShowing() && panel.popup.getContent() instanceof GiftPanel) {
                        /* Just dismiss gift panel */
                        panel.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                        panel.popup.dismiss();
                    }
                    break;
                case 6:
                    // A text in obj is toasted as it is. Otherwise arg1 is a string resource id,
                    // and 0 or below shows nothing. For the not-logged-in id with a host present,
                    // no toast is shown.
                    if (msg.obj instanceof String) {
                        AppUtils.showToast(panel.context, (String) msg.obj);
                        break;
                    }
                    if (msg.arg1 > 0) {
                        if (msg.arg1 == R.string.kk_not_login_room_yet) {
                            if (panel.listener != null) {
                                panel.listener.isBlocked();
                                break;
                            }
                        }
                        AppUtils.showToastCompat(panel.context, msg.arg1);
                    }
                    break;
                case 7:
                    // Nothing is shown while the host reports the panel as not ready.
                    if (panel.listener != null && !panel.listener.isPanelReady()) {
                        break;
                    }
                    int dialogType = msg.arg1;
                    int limitType = 0;
                    switch (dialogType) {
                        case 5:
                            limitType = 1;
                            break;
                        case 8:
                            limitType = 4;
                            break;
                        case 9:
                            limitType = 5;
                            break;
                        case 10:
                            limitType = 6;
                            break;
                        case 11:
                            limitType = 7;
                            break;
                    }
                    // Unmapped types leave limitType at 0 and show nothing. Otherwise any earlier
                    // dialog is dismissed, so only the new one is kept.
                    if (limitType > 0) {
                        if (panel.dialog != null) {
                            panel.dialog.dismiss();
                        }
                        panel.dialog = RoomUtils.showGiftLimitDialog(panel.context, limitType, panel.roomId);
                    }
                    break;
            }
        }
    }
}
