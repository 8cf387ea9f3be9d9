package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.R;

/**
 * The room's gift-effect layer: shown while effects are enabled and the room is in the
 * foreground, hidden while the keyboard, a panel or a pause covers the room. While gestures are
 * disabled the layer takes no touches; the host's check decides whether it may take them at all.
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
    /** Effects waiting for the layer (car files and gift svga urls), played one at a time. */
    private final java.util.ArrayDeque<Object[]> effectQueue = new java.util.ArrayDeque<>();
    private boolean effectPlaying;
    private com.opensource.svgaplayer.SVGAImageView svgaView;

    /** An entrant's downloaded car: svga cars play in the layer with the entrant drawn in (the layer has no video view for mp4 cars). */
    public void playCar(com.galmeto.kkcommon.shop.Car.CarFormat format, String path, String name,
                        com.galmeto.meshow.room.pk.round.SvgaPositionDrawable drawable) {
        if (format == com.galmeto.kkcommon.shop.Car.CarFormat.svga && path != null) {
            queueEffect(new Object[]{path, drawable});
        }
    }

    /** A gift sent in the room: gifts with an svga effect play it in the layer. */
    public void playReceivedGift(com.galmeto.kkcommon.sns.parser2.GiftSendMessage gift) {
        if (gift != null) {
            playGiftEffect(gift.getGiftId());
        }
    }

    /** A gift transaction (PK/date gifts) plays the gift's effect like a sent gift. */
    public void handleTransaction(com.galmeto.kkcommon.sns.parser2.GiftTransactionParser parser) {
        if (parser != null) {
            playGiftEffect(parser.getGiftId());
        }
    }

    private void playGiftEffect(int giftId) {
        com.galmeto.kkcommon.room.gift.Gift g = com.galmeto.kkcommon.room.gift.GiftManager.getInstance().getGift(giftId);
        if (g != null && g.getLuxury() > 0) {
            queueEffect(new Object[]{g.getSvgUrl(), null});
        }
    }

    private void queueEffect(Object[] effect) {
        if (!effectsEnabled) {
            return;
        }
        runOnMainThread(() -> {
            effectQueue.add(effect);
            playNextEffect();
        });
    }

    /** Decodes the next queued effect (a file path or a url) into the layer's SVGA view. */
    private void playNextEffect() {
        if (effectPlaying || effectQueue.isEmpty() || !(effectView instanceof android.view.ViewGroup)) {
            return;
        }
        Object[] effect = effectQueue.poll();
        effectPlaying = true;
        if (svgaView == null) {
            svgaView = new com.opensource.svgaplayer.SVGAImageView(context);
            svgaView.setLoops(1);
            ((android.view.ViewGroup) effectView).addView(svgaView);
        }
        com.opensource.svgaplayer.SVGAParser.ParseCompletion done = new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(com.opensource.svgaplayer.SVGAVideoEntity item) {
                runOnMainThread(() -> {
                    svgaView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                        @Override
                        public void onFinished() {
                            effectPlaying = false;
                            playNextEffect();
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int frame, double percentage) {
                        }
                    });
                    com.opensource.svgaplayer.SVGADrawable d = new com.opensource.svgaplayer.SVGADrawable(item);
                    if (effect[1] != null) {
                        ((com.galmeto.meshow.room.pk.round.SvgaPositionDrawable) effect[1]).draw(d);
                    }
                    svgaView.setVideoItem(item);
                    svgaView.startAnimation();
                    showEffect();
                });
            }

            @Override
            public void onError() {
                runOnMainThread(() -> {
                    effectPlaying = false;
                    playNextEffect();
                });
            }
        };
        String source = (String) effect[0];
        com.opensource.svgaplayer.SVGAParser parser = new com.opensource.svgaplayer.SVGAParser(context);
        try {
            if (source.startsWith("http")) {
                parser.decodeFromURL(new java.net.URL(source), done);
            } else {
                parser.decodeFromInputStream(new java.io.FileInputStream(source), source, done, true);
            }
        } catch (java.io.IOException e) {
            done.onError();
        }
    }
}
