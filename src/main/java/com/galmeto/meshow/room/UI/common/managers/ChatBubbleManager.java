package com.galmeto.meshow.room.UI.common.managers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.room.chat.ChatMessage;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.pk.round.SvgaDrawable;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.InputStream;
import java.util.LinkedList;

/**
 * Plays the room's record animations (an SVGA read from a stream, its keys filled by an
 * SvgaDrawable) one after another on a layer of the room root that ends chatHeight above the
 * bottom, so the chat panel stays visible; a full-screen layer covers the whole root.
 */
public class ChatBubbleManager extends BasePanel {

    private final Context context;
    private final ViewGroup root;
    private final int chatHeight;
    private final boolean fullScreen;
    private final LinkedList<Runnable> queue = new LinkedList<>();
    private SVGAImageView layer;
    private boolean playing;

    public ChatBubbleManager(Context context, View root, ChatMessage.ClickListener listener, int chatHeight,
                             boolean fullScreen) {
        this.context = context;
        this.root = root instanceof ViewGroup ? (ViewGroup) root : null;
        this.chatHeight = chatHeight;
        this.fullScreen = fullScreen;
    }

    public void playStream(InputStream stream, String key, SvgaDrawable drawable) {
        runOnMainThread(() -> {
            queue.add(() -> new SVGAParser(context).decodeFromInputStream(stream, key, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    runOnMainThread(() -> show(videoItem, drawable));
                }

                @Override
                public void onError() {
                    runOnMainThread(() -> playNext());
                }
            }, true));
            if (!playing) {
                playNext();
            }
        });
    }

    private void playNext() {
        Runnable next = queue.poll();
        playing = next != null;
        if (next != null) {
            next.run();
        } else if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }

    private void show(SVGAVideoEntity videoItem, SvgaDrawable drawable) {
        if (root == null) {
            playNext();
            return;
        }
        if (layer == null) {
            layer = new SVGAImageView(context);
            layer.setLoops(1);
            layer.setClearsAfterStop(true);
            layer.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    playNext();
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                }
            });
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.bottomMargin = fullScreen ? 0 : chatHeight;
            root.addView(layer, lp);
        }
        SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
        if (drawable != null) {
            drawable.draw(svgaDrawable);
        }
        layer.setImageDrawable(svgaDrawable);
        layer.setVisibility(View.VISIBLE);
        layer.startAnimation();
    }

    @Override
    public void destroy() {
        super.destroy();
        queue.clear();
        playing = false;
        if (layer != null) {
            layer.stopAnimation(true);
            if (root != null) {
                root.removeView(layer);
            }
            layer = null;
        }
    }
}
