/*
 * Drives the room's gift panel and a one-time guide that offers a preselected gift. When the gift
 * list is ready, setupQuickSend checks the first-show conditions and posts showPanel(0). showPanel
 * creates or reuses roomGiftPop, wires its callbacks, shows it through the shared PopupHelper and
 * then calls getVolumeRatio, which selects the guide gift and posts showGiftGuide 100 ms later.
 * Dismissing the popup removes that pending task, so the first-show flag is cleared only once the
 * guide has really appeared. Both constructors subscribe to EventBus, and destroy unsubscribes.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;
import com.galmeto.meshow.room.poplayout.GiftPanel;
import com.galmeto.meshow.room.poplayout.GiftScroller;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftGuidePop extends ContentPanel {
    private static final String TAG = "nf";

    /**
     * Created lazily by showPanel through createGiftPop, then released and set to null in destroy.
     */
    protected BaseArtistListPop roomGiftPop;
    /**
     * Pending guide task posted by getVolumeRatio; the popup's dismiss listener removes it and
     * sets it to null, so closing within the delay stops the guide.
     */
    protected Runnable guideRunnable;
    /**
     * Created once by showGiftGuide and reused on later calls.
     */
    protected com.galmeto.meshow.room.poplayout.GiftGuidePop quickGiftPop;

    public GiftGuidePop(Context activity, View rootView, PanelHost listener, PopupHelper popup, Dialog giftDialog, long roomId, int roomType) {
        super(activity, rootView, listener, popup, giftDialog, roomId, roomType);

        // Pairs with EventBus.unregister in destroy, which has to run when this panel is
        // discarded.
        EventBus.register(this);
    }

    public GiftGuidePop(Context activity, View rootView, PanelHost listener, PopupHelper popup, Dialog giftDialog, long roomId, int roomType, RoomCallback roomCallback) {
        super(activity, rootView, listener, popup, giftDialog, roomId, roomType, roomCallback);

        EventBus.register(this);
    }

    @Override
    public void onGiftListReady() {
        // Runs only the first-show check; the panel opens only when every condition in
        // setupQuickSend holds.
        setupQuickSend();
    }

    /**
     * Hook run by showPanel just before the room data is pushed into roomGiftPop; empty here.
     */
    protected void onPrepareGiftPop() {

    }

    /**
     * Called at the end of each showPanel. Applies the same first-show conditions as
     * setupQuickSend, except isActive. When the guide gift exists, it is selected in the panel and
     * the guide is scheduled on the main handler.
     */
    protected void getVolumeRatio() {
        if (roomId != AppSettings.getInstance().getUserId() && AppSettings.getInstance().isFirstShowGiftPop()) {
            if (!CommonSetting.getInstance().isVisitor() && !KKCommonApplication.getInstance().isAllowBack()) {
                // gift preselected for the first-time guide
                int giftId = 40001286;
                GiftManager manager = GiftManager.getInstance();
                Gift gift = manager.getGift(giftId);
                if (gift != null) {
                    roomGiftPop.selectGift(gift);
                    // The flag is cleared only inside this delayed task, so setupQuickSend and
                    // this method keep offering the guide until it has actually been shown.
                    guideRunnable = () -> {
                        showGiftGuide(gift.getId());
                        AppSettings.getInstance().setFirstShowGiftPop(false);

                    };
                    // Posted rather than run directly, so it runs after showPanel returns, and the
                    // dismiss listener can still remove it during the 100 ms.
                    mainHandler.postDelayed(guideRunnable, 100);
                }
            }
        }
    }

    /**
     * Returns at once when the panel is not active. Otherwise it opens the gift panel only for a
     * non-visitor, when isAllowBack is false, roomId differs from the user id, the first-show flag
     * is set and the guide gift is loaded.
     */
    protected void setupQuickSend() {
        DebugLog.info(TAG, "checkNeedShowGiftPop isActive() = " + isActive());
        if (!isActive()) {
            return;
        }
        if (!KKCommonApplication.getInstance().isAllowBack()
                && roomId != AppSettings.getInstance().getUserId()) {
            if (!CommonSetting.getInstance().isVisitor()
                    && AppSettings.getInstance().isFirstShowGiftPop()) {
                if (GiftManager.getInstance().getGift(40001286) != null) {
                    DebugLog.info(TAG, "checkNeedShowGiftPop result need showGiftGuide");
                    // Step 0 leaves any step already stored in GiftSendState unchanged.
                    mainHandler.post(() -> showPanel(0));
                }
            }
        }
    }

    /**
     * Does nothing before the number input has been inflated.
     */
    public void hideKeyboard() {
        if (messageInput != null) {
            AppUtils.hideKeyboardForText(context, messageInput);
        }
    }

    /**
     * Anchored to the popup's anchor view; subclasses can override this to supply a different
     * panel.
     */
    protected BaseArtistListPop createGiftPop() {
        return new BaseArtistListPop(context, popup.getAnchorView());
    }

    @Override
    public void destroy() {
        // The base teardown runs first, then the event subscription and panel are released;
        // nulling roomGiftPop makes a later showPanel build a new one.
        super.destroy();

        EventBus.unregister(this);

        if (roomGiftPop != null) {
            roomGiftPop.release();
            roomGiftPop = null;
        }
    }

    /**
     * Handles the panel's request for a custom gift count. The number entry is inflated on first
     * use, then shown with the keyboard while the gift popup closes.
     */
    protected GiftPanel.StockDialogCallback giftPopCallback = new GiftPanel.StockDialogCallback() {
        @Override
        public void onCustomCountRequested() {
            // panelLayout marks whether the stub has been inflated, because a ViewStub can be
            // inflated only once and a second inflate would throw.
            if (panelLayout == null) {
                ((ViewStub) rootView.findViewById(R.id.stub_gift_num)).inflate();
                panelLayout = rootView.findViewById(R.id.gift_num_layout);

                messageInput = rootView.findViewById(R.id.gift_num);
                sendBtn = rootView.findViewById(R.id.gift_sure);
                // Starts disabled; the watcher below enables it only while the field holds text.
                sendBtn.setEnabled(false);

                // The keyboard is limited to digits, yet the click handler still guards against
                // parse failures.
                messageInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                messageInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        sendBtn.setEnabled(!TextUtils.isEmpty(s));
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                sendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        String inputText = messageInput.getText().toString();
                        if (inputText != null && !"".equals(inputText)) {
                            try {
                                // Integer.valueOf throws for a number beyond int range, such as
                                // 3000000000. The exception is only logged and hidePanel is not
                                // called, so the entry stays open.
                                int giftNum = Integer.valueOf(inputText);
                                hidePanel(giftNum);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            if (panelLayout != null) {
                // Acts only while the entry is hidden, so a repeated request neither dismisses the
                // popup again nor moves focus.
                if (!panelLayout.isShown()) {
                    panelLayout.setVisibility(View.VISIBLE);
                    if (popup != null && popup.isShowing()) {
                        // Set before dismiss, so the flag is already in place for whatever runs
                        // during the dismissal.
                        pendingShow = true;
                        popup.dismiss();
                    }
                    if (messageInput != null) {
                        messageInput.setFocusable(true);
                        messageInput.setFocusableInTouchMode(true);
                        messageInput.requestFocus();
                        // Posted so the keyboard is requested after the view has processed the
                        // focus change above.
                        messageInput.post(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showSoftKeyboard(context);
                            }
                        });
                        if (listener != null) {
                            listener.onInputShown();
                        }
                    }
                }
            }
        }

        @Override
        public void onStockDialogDismissed() {

        }
    };

    protected void onGiftPopDismissed() {

    }

    @Override
    protected void showPanel(int step) {
        if (listener == null) {
            return;
        }
        GiftManager.getInstance().checkUpdate();

        if (roomGiftPop == null) {
            roomGiftPop = createGiftPop();
        }

        onPrepareGiftPop();
        roomGiftPop.setRoom(roomId, roomType);
        roomGiftPop.setRoomInfo(pkInfo);
        // A positive step is stored only when coming back from hidden. For example, showPanel(3)
        // while hidden stores 3, while step 0 from setupQuickSend or refresh keeps the old value.
        // hidden is reset in both cases.
        if (hidden) {
            if (step > 0) {
                GiftSendState.getInstance().step = step;
            }
            hidden = false;
        }

        roomGiftPop.setDialogCallback(giftPopCallback);

        roomGiftPop.setPopCallbackInternal(new GiftPanel.PopCallbackMarker() {
        });

        roomGiftPop.setStockListener(new GiftPanel.StockGiftListener() {
            @Override
            public void onStockGiftSelected(StockGift gift) {
                // The toast appears only for an activity gift with zero interval, zero daily
                // maximum and zero count, a non-empty toast text, and a host that is not
                // interactive.
                if (gift != null && gift.isActivityGift() && gift.getInterval() == 0
                        && gift.getMaxPerDay() == 0 && gift.getGiftCount() == 0 && !TextUtils.isEmpty(gift.getToast())
                        && listener != null && !listener.isInteractive()) {
                    AppUtils.showShortToastCompat(context, gift.getToast());
                }
            }
        });

        roomGiftPop.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        roomGiftPop.setStockSelectListener(new GiftPanel.StockSelectListener() {
            @Override
            public void onItemSelected(RoomMember member) {
                copyRoomInfo(GiftSendState.getInstance().sendRecord, member);
            }
        });
        roomGiftPop.setGiftSendListener(new GiftScroller.OnPreClickListener() {
        });
        roomGiftPop.setScrollListener(new GiftScroller.OnRedIconListener() {
            @Override
            public void onLightGiftsFound(ArrayList<Integer> lightRedIconGiftIds) {
                // Highlighted gift ids are built into one request and sent through roomCallback;
                // without a callback they are dropped.
                String s = SnsMessageBuilder.buildGiftIdsRequest(lightRedIconGiftIds);
                if (roomCallback != null) {
                    roomCallback.sendRequest(s);
                }
            }

            @Override
            public void onRedIconsCleared() {
                // The tab red dot and the gift button state are cleared only once the manager
                // reports no new gifts remain.
                if (!GiftManager.getInstance().hasNewGift()) {
                    roomGiftPop.sendTabRedDot(false);
                    // message 1 updates the gift button state
                    Message msg = handler.obtainMessage(1);
                    msg.obj = false;
                    handler.sendMessage(msg);
                }
            }
        });

        if (roomCallback != null) {
            roomGiftPop.setAppMsgListener(roomCallback::sendRequest);
        }

        popup.show(roomGiftPop);
        roomGiftPop.setGiftSendListener(createGiftSelectListener());
        roomGiftPop.setItemClickListener(popupClickListener);

        popup.setStatInfo(StatisticsReporter.resolvePageId("300"), "11", context);
        // When isHoriRoom is true the panel is placed at the right edge, otherwise at the bottom;
        // both branches set 250 ms animations.
        if (isHoriRoom()) {
            popup.showAtGravity(Gravity.RIGHT);
            ObjectUtils.ifNotEmpty(hideAnim, anim -> hideAnim.setDuration(250));
            ObjectUtils.ifNotEmpty(showAnim, anim -> showAnim.setDuration(250));
        } else {
            popup.showAtGravity(Gravity.BOTTOM);
            ObjectUtils.ifNotEmpty(hideAnim, anim -> hideAnim.setDuration(250));
            ObjectUtils.ifNotEmpty(showAnim, anim -> showAnim.setDuration(250));
        }
        // The layout is set to GONE immediately. GiftPopAnimationListener then blocks taps during
        // the hide animation and notifies the host when it ends.
        if (continueGiftLayout != null && continueGiftLayout.isShown()) {
            continueGiftLayout.setVisibility(View.GONE);
            continueGiftLayout.clearAnimation();
            ObjectUtils.ifNotEmpty(hideAnim, anim -> {
                continueGiftLayout.startAnimation(hideAnim);
                hideAnim.setAnimationListener(new GiftPopAnimationListener(GiftGuidePop.this));
            });
        }
        // Runs on every dismissal of the popup, including the one a custom-count request triggers.
        popup.setOnDismissListener(() -> {
            if (roomGiftPop != null) {
                roomGiftPop.dismissPopup();
            }
            // message 2 is pending while the continue-gift layout should come back
            if (handler.hasMessages(2)) {
                if (continueGiftLayout != null) {
                    continueGiftLayout.setVisibility(View.VISIBLE);
                    continueGiftLayout.clearAnimation();
                    ObjectUtils.ifNotEmpty(showAnim, anim -> {
                        continueGiftLayout.startAnimation(showAnim);
                        showAnim.setAnimationListener(new GiftViewAnimationListener(GiftGuidePop.this));
                    });
                }
            }
            // For a GiftPanel, closing clears the highlighted gifts and cancels a guide that has
            // not run yet. The first-show flag then stays set.
            if (popup.getContent() instanceof GiftPanel) {
                if (roomGiftPop != null) {
                    roomGiftPop.clearCurrentLightGifts();
                }
                // Hook for subclasses, reached only when the dismissed content is a GiftPanel.
                onGiftPopDismissed();

                if (guideRunnable != null) {
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(guideRunnable);
                        guideRunnable = null;
                    }
                }
            }
        });

        // Runs after the dismiss listener is installed, so a guide scheduled here can be removed
        // by closing the panel.
        getVolumeRatio();

        ObjectUtils.ifNotEmpty(listener, l -> l.setPanelVisible(false));
    }

    /**
     * Shows the guide popup for the given gift at the bottom of rootView. Returns without effect
     * when rootView or context is null, or when the guide is already showing.
     */
    protected void showGiftGuide(int giftId) {
        DebugLog.info(TAG, "showGiftGuide");
        if (rootView == null || context == null) {
            return;
        }
        if (quickGiftPop == null) {
            // The callback sends count gifts only when count is above 0, and dismisses the guide
            // in every case.
            quickGiftPop = new com.galmeto.meshow.room.poplayout.GiftGuidePop(context, (count) -> {
                if (count > 0) {
                    // When sendRecord's user id is 0, the gift goes to roomId instead. For
                    // example, user id 0 in room 123 sends to 123.
                    long targetId = GiftSendState.getInstance().sendRecord.getUserId() == 0 ? roomId : GiftSendState.getInstance().sendRecord.getUserId();
                    sendGiftRequest(count, targetId, 1, GiftSendState.getInstance().savedGift instanceof StockGift, true,
                            GiftSendState.getInstance().sendRecord.artistId);
                }
                quickGiftPop.dismiss();
            });
        }

        if (quickGiftPop.isShowing()) {
            return;
        }
        quickGiftPop.setGiftCount(giftId);
        quickGiftPop.showAtBottom(rootView);
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        if (roomGiftPop != null) {
            roomGiftPop.release();
        }
    }

    /**
     * Uses the same arguments as the guide callback, except the fifth flag, which is false here.
     */
    public void sendGift(int count, long userId) {
        sendGiftRequest(count, userId, 1, GiftSendState.getInstance().savedGift instanceof StockGift, false,
                GiftSendState.getInstance().sendRecord.artistId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        int type = eventMessage.type;
        DebugLog.info(TAG, "onMessageEvent type = " + type);
        switch (type) {
            case -65404:
                if (roomGiftPop != null && popup != null && popup.getContent() instanceof GiftPanel && popup.isShowing()) {
                    DebugLog.info(TAG, "onMessageEvent call roomGiftPop.onGiftData");
                    roomGiftPop.sendShowTabsMessage();
                    break;
                }
                ObjectUtils.ifNotEmpty(listener, l -> l.setPanelVisible(true));
                break;
            case -65403:
                if (roomGiftPop != null && popup != null && popup.getContent() instanceof GiftPanel && popup.isShowing()) {
                    DebugLog.info(TAG, "onMessageEvent call roomGiftPop.onGiftData");
                    roomGiftPop.sendShowTabsMessage();
                    break;
                }
                ObjectUtils.ifNotEmpty(listener, l -> l.setPanelVisible(false));
                break;
        }
    }

    /** Opens the panel again on its first page with the target set last (a seat user's card). */
    public void refresh() {
        // Step 0 keeps the stored GiftSendState step, as with setupQuickSend.
        runOnMainThread(() -> showPanel(0));
    }
}
