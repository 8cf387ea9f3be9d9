/*
 * Shows the room's gift picker in a popup and wires its callbacks to the room connection.
 * showPanel sends a base request, builds the picker lazily through createPanel and rebinds every
 * listener on each show. It also hides the continue-gift layout while the picker is up and
 * restores it on dismiss if message 2 is still queued on the inherited handler. The picker is kept
 * between shows and is released by destroy, or by refreshPanel when it is not showing, so the next
 * showPanel rebuilds it; subclasses change the picker type by overriding createPanel.
 */
package com.galmeto.meshow.room.overlay;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.popup.input.GiftNumInputPopup;
import com.galmeto.meshow.room.overlay2.ContentPanel;
import com.galmeto.meshow.room.overlay2.PanelHost;
import com.galmeto.meshow.room.poplayout.GiftPanel;
import com.galmeto.meshow.room.poplayout.GiftScroller;
import com.galmeto.meshow.room.poplayout.HoriRoomGiftPop;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class RoomGiftPanel extends ContentPanel {
    private final static String tag = "f";


    GiftPanel.StockDialogCallback popupListener = new GiftPanel.StockDialogCallback() {


        @Override
        public void onStockDialogDismissed() {
        }

        // Opens a number pad in the shared popup helper at the bottom, using the pad's soft input
        // mode. The chosen number dismisses the popup, sets pendingShow and calls hidePanel with
        // that count.
        @Override
        public void onCustomCountRequested() {
            // show self custom	 number panel
            final GiftNumInputPopup pop = new GiftNumInputPopup(context);
            pop.setNumberListener(new GiftNumInputPopup.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(int value) {
                    if (popup != null) {
                        popup.dismiss();
                    }
                    pendingShow = true;
                    hidePanel(value);
                }
            });
            popup.show(pop);
            int mode = pop.getSoftInputMode();
            DebugLog.warn(tag, "softInputMode = " + mode);
            popup.setSoftInputMode(pop.getSoftInputMode());
            popup.showAtGravity(Gravity.BOTTOM);
        }

    };


    /**
     * Null until the first showPanel and again after destroy or refreshPanel; StockGiftPanel reads
     * it too.
     */
    protected HoriRoomGiftPop giftPopup;


    public RoomGiftPanel(Context context, View root,
                         PanelHost listener,
            PopupHelper popup,
            Dialog dialog,
            long roomId,
            int roomType,
            RoomCallback callback) {
        super(context, root, listener, popup, dialog, roomId, roomType, callback);
    }

    /**
     * Called only when giftPopup is null; the picker is anchored to the popup helper's anchor
     * view.
     */
    protected HoriRoomGiftPop createPanel() {
        return new HoriRoomGiftPop(context, popup.getAnchorView());
    }

    /**
     * Base cleanup runs first, then the picker is released and nulled so a later showPanel builds
     * a fresh one.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (null != giftPopup) {
            giftPopup.release();
            giftPopup = null;
        }
    }


    /**
     * Also dismisses the picker's own popup; the picker object itself is not released.
     */
    @Override
    public void onPanelHidden() {
        super.onPanelHidden();
        if (giftPopup != null) {
            giftPopup.dismissPopup();
        }
    }

    @Override
    protected void showPanel(final int defaultGiftCount) {

        DebugLog.info(tag, "showGiftView send ROOM_ARTIST_RECEIVER_INFO ");
        // The request goes out on every call, before the null and busy checks, so it is sent even
        // when the panel does not open.
        String request = SnsMessageBuilder.buildBaseRequest();
        roomCallback.sendRequest(request);

        // 带明星list
        if (null == listener)
            return;
        // While the host reports busy the panel is not shown at all.
        boolean useAutoHiddenEvent = listener.isBusy();
        if (useAutoHiddenEvent) {
            return;
        }
        GiftManager.getInstance().refresh();
        if (null == giftPopup) {
            giftPopup = createPanel();
        }
        giftPopup.setRoom(roomId, roomType);
        giftPopup.setRoomInfo(pkInfo);
        // The default count applies only on the first show after the panel was marked hidden, and
        // only when positive. For example, showGiftPanel passes 1, so step becomes 1, while a
        // later show with hidden already false keeps the current step.
        if (hidden) {
            if (defaultGiftCount > 0) {
                GiftSendState.getInstance().step = defaultGiftCount;
            }
            hidden = false;
        }

        // Listeners are set again on each show, so a picker rebuilt by createPanel gets the same
        // wiring.
        giftPopup.setDialogCallback(popupListener);
        giftPopup.setPopCallbackInternal(new GiftPanel.PopCallbackMarker() {

        });
        giftPopup.setGiftSendListener(createGiftSelectListener());
        giftPopup.setItemClickListener(popupClickListener);
        giftPopup.setStockListener(new GiftPanel.StockGiftListener() {
            @Override
            public void onStockGiftSelected(StockGift mAnchorGifts2) {
                // A toast appears only for an activity gift whose interval, daily maximum and
                // count are all zero, that has toast text, and while the host is not interactive.
                if (null != mAnchorGifts2 && mAnchorGifts2.isActivityGift()) {
                    if (mAnchorGifts2.getInterval() == 0L && mAnchorGifts2.getMaxPerDay() == 0 &&
                            mAnchorGifts2.getGiftCount() == 0L) {
                        if (!TextUtils.isEmpty(mAnchorGifts2.getToast()) && !listener.isInteractive()) {
                            AppUtils.showShortToastCompat(context, mAnchorGifts2.getToast());
                        }
                    }
                }

            }
        });
        giftPopup.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != popup && popup.isShowing())
                    popup.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        giftPopup.setStockSelectListener(new GiftPanel.StockSelectListener() {
            @Override
            public void onItemSelected(RoomMember data) {
                /**
                 * 选择明星时的回调
                 */
                copyRoomInfo(GiftSendState.getInstance().sendRecord, data);
            }
        });
        giftPopup.setScrollListener(new GiftScroller.OnRedIconListener() {
            @Override
            public void onLightGiftsFound(ArrayList<Integer> ids) {
                String request = SnsMessageBuilder.buildGiftIdsRequest(ids);
                if (roomCallback != null) {
                    roomCallback.sendRequest(request);
                }
            }

            @Override
            public void onRedIconsCleared() {
                // When the gift data is not ready, the tab red dot is cleared and message 1
                // carrying false goes to the inherited handler.
                if (!GiftManager.getInstance().isReady()) {
                    giftPopup.sendTabRedDot(false);
                    Message msg = handler.obtainMessage(1);
                    msg.obj = false;
                    handler.sendMessage(msg);
                }
            }
        });

        // Requests raised inside the picker go straight to the room callback.
        giftPopup.setAppMsgListener(roomCallback::sendRequest);
        popup.show(giftPopup);

        popup.setStatInfo(StatisticsReporter.resolvePageId("300"), "11", context);
        // Horizontal rooms open the panel from the right and others from the bottom; both use 250
        // ms for the continue-layout animations.
        if (isHoriRoom()) {
            popup.showAtGravity(Gravity.RIGHT);
            hideAnim.setDuration(250);
            showAnim.setDuration(250);
        } else {
            popup.showAtGravity(Gravity.BOTTOM);
            hideAnim.setDuration(250);
            showAnim.setDuration(250);
        }
        // While the picker is open the continue-gift layout is hidden. It ignores clicks during
        // the animation, and the host is told once the animation ends.
        if (null != continueGiftLayout && continueGiftLayout.isShown()) {
            continueGiftLayout.setVisibility(View.GONE);
            continueGiftLayout.clearAnimation();
            continueGiftLayout.startAnimation(hideAnim);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (continueGiftLayout != null) {
                        continueGiftLayout.setClickable(false);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //ignore
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (continueGiftLayout != null) {
                        continueGiftLayout.setClickable(true);
                    }

                    if (listener != null) {
                        listener.onContinueLayoutHidden();
                    }
                }
            });
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismiss resets the picker's count, provided the picker still exists.
                if (null != giftPopup) {
                    giftPopup.resetGiftCount();
                }
                // The continue layout comes back only while message 2 is queued on the handler,
                // with clicks blocked until the show animation ends.
                if (handler.hasMessages(2) && continueGiftLayout != null) {
                    continueGiftLayout.setVisibility(View.VISIBLE);
                    continueGiftLayout.clearAnimation();
                    continueGiftLayout.startAnimation(showAnim);
                    showAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (continueGiftLayout != null) {
                                continueGiftLayout.setClickable(false);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            //ignore
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (continueGiftLayout != null) {
                                continueGiftLayout.setClickable(true);
                            }
                            if (listener != null) {
                                listener.onContinueLayoutShown();
                            }
                        }
                    });
                }
                // onDismissed is forwarded only when the helper's content at dismiss time is a
                // GiftPanel.
                if (popup.getContent() instanceof GiftPanel) {
                    if (null != giftPopup) {
                        giftPopup.onDismissed();
                    }
                }

            }
        });
    }

    /** Opens the gift panel with a count of one preselected. */
    public void showGiftPanel() {
        showPanel(1);
    }

    /** Closes the gift panel (back key); no other panel follows it. */
    public void hidePanel() {
        hidePanel(0);
    }

    /** The gift list changed: a popup built from the old list is dropped, so the next showPanel builds it again. */
    public void refreshPanel() {
        // While the popup helper is showing, the picker is kept as it is.
        if (giftPopup != null && (popup == null || !popup.isShowing())) {
            giftPopup.release();
            giftPopup = null;
        }
    }
}
