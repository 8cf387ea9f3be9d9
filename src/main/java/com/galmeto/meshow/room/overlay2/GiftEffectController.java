package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftAnimationTypeMapper;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.animation.GiftPlayManager;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.R;

import org.cocos2dx.lib.GiftAnimationType;

/**
 * The room's gift-effect layer: shown while effects are enabled and the room is in the
 * foreground, hidden while the keyboard, a panel or a pause covers the room. While gestures are
 * disabled, or the host's check refuses them, the layer takes the touches, so none reach the views
 * beneath; otherwise they pass through (the 1-to-1 call's small video window is dragged there).
 */
public class GiftEffectController extends BasePanel implements RoomCallbacks.LifecycleListener {

    protected Context context;
    protected View rootView;
    protected View effectView;
    protected RoomInfo3 roomInfo;
    private final CanHandleCheck canHandle;
    private boolean effectsEnabled = true;
    private boolean gestureEnabled = true;
    private boolean paused;
    private GiftPlayManager player;

    public GiftEffectController(Context context, View root, CanHandleCheck canHandle) {
        this.context = context;
        this.rootView = root;
        this.canHandle = canHandle;
        effectView = root.findViewById(R.id.gift_effect_layout);
        if (effectView != null) {
            effectView.setOnTouchListener((v, event) ->
                    !gestureEnabled || (this.canHandle != null && !this.canHandle.canHandle()));
        }
    }

    public void setRoomInfo(RoomInfo3 roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomInfo3 getRoomInfo() {
        return roomInfo;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        setRoomInfo(roomInfo);
    }

    public void showEffect() {
        if (effectsEnabled && !paused) {
            setLayerVisible(true);
        }
    }

    public void hideEffect() {
        setLayerVisible(false);
    }

    public boolean isEffectShowing() {
        return effectView != null && effectView.getVisibility() == View.VISIBLE;
    }

    public void setEffectsEnabled(boolean enabled) {
        effectsEnabled = enabled;
        if (enabled) {
            showEffect();
        } else {
            hideEffect();
        }
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    @Override
    public void onPause() {
        paused = true;
        hideEffect();
    }

    @Override
    public void onResume() {
        paused = false;
        showEffect();
    }

    private void setLayerVisible(boolean visible) {
        runOnMainThread(() -> {
            if (effectView != null) {
                effectView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** A gift sent in the room plays its animation (gifts whose animation type is SVGA) on the layer. */
    public void onGiftSent(GiftSendMessage msg) {
        Gift gift = msg == null ? null : GiftManager.getInstance().getGift(msg.getGiftId());
        if (gift == null || !isSvga(gift) || !effectsEnabled || paused
                || !(effectView instanceof RelativeLayout)) {
            return;
        }
        if (player == null) {
            player = new GiftPlayManager(context, (RelativeLayout) effectView);
        }
        player.playSvgaGift(gift.getId(), gift.getVersion(), 1, gift.getSvgUrl(), null);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** An entrant's downloaded car (svga or mp4) plays on the layer, the entrant drawn into svga cars. */
    public void playCar(com.galmeto.kkcommon.shop.Car.CarFormat format, String path, String musicPath,
                        com.galmeto.meshow.room.pk.round.SvgaPositionDrawable drawable) {
        if (path == null || !effectsEnabled || paused || !(effectView instanceof RelativeLayout)) {
            return;
        }
        if (player == null) {
            player = new GiftPlayManager(context, (RelativeLayout) effectView);
        }
        player.playSpecialEffect(format, path, musicPath, drawable);
    }

    /** A gift transaction (date/PK gifts) plays the gift's animation like a sent gift. */
    public void handleTransaction(com.galmeto.kkcommon.sns.parser2.GiftTransactionParser parser) {
        Gift gift = parser == null ? null : GiftManager.getInstance().getGift(parser.getGiftId());
        if (gift == null || !isSvga(gift) || !effectsEnabled || paused
                || !(effectView instanceof RelativeLayout)) {
            return;
        }
        if (player == null) {
            player = new GiftPlayManager(context, (RelativeLayout) effectView);
        }
        player.playSvgaGift(gift.getId(), gift.getVersion(), 1, gift.getSvgUrl(), null);
    }

    /** The gift list's animation type (luxury) says SVGA; its file is at the list's svga address. */
    private static boolean isSvga(Gift gift) {
        return GiftAnimationTypeMapper.toAnimationType(gift.getLuxury()) == GiftAnimationType.SVGA
                && !TextUtils.isEmpty(GiftManager.getInstance().getAndroidSvgaPreUrl());
    }
}
