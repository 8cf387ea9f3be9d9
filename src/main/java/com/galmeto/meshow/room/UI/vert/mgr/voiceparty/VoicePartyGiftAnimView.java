/*
 * A container that runs gift flight animations by adding VoicePartyGiftPlayV children at the start
 * position. Play views come from a pool list. A view that has finished is handed back through
 * recycleCallback, which detaches it, resets it and returns it to the pool while the pool holds
 * fewer than 50. getPlayView reuses the pool's first view or makes a new one.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.meshow.room.R;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VoicePartyGiftAnimView extends RelativeLayout {

    private Context context;
    private static final String TAG = VoicePartyGiftAnimView.class.getSimpleName();
    private List<VoicePartyGiftPlayV> playViews;
    /**
     * Runs when a play view ends or its icon fails to load. Once the pool already holds 50, the
     * returned view is left as it is.
     */
    private ValueCallback<VoicePartyGiftPlayV> recycleCallback = view -> {
        if(playViews.size() < 50) {
            if(view == null) return;
            if(indexOfChild(view) >= 0) {
                removeView(view);
            }
            view.reset();
            playViews.add(view);
        }
    };

    public VoicePartyGiftAnimView(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.kk_voice_party_gift_anim_layout, this, true);
    }

    /**
     * 播放礼物动画
     */
    public void playGiftAnim(int[] fromPos, int[] toPos, String giftIcon, int giftCount) {
        Log.d(TAG, "playGiftAnim giftIcon = " + giftIcon + " giftCount = " + giftCount + " fromPos = " + fromPos + " toPos = " + toPos);
        // null means no view is available, and then this gift is not shown.
        VoicePartyGiftPlayV playView = getPlayView();
        if(playView != null) {
            // Either order works: if the icon loads after attach, the Glide callback starts the
            // animation; if it loads before, onAttachedToWindow does.
            playView.play(fromPos, toPos, giftIcon, giftCount, recycleCallback);
            // Recycled views are detached in recycleCallback, so reused views are added again here
            // with fresh margins.
            if(indexOfChild(playView) < 0) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The margins place the child at fromPos in this container's coordinates, and the
                // movement animates from there.
                layoutParams.leftMargin = fromPos[0];
                layoutParams.topMargin = fromPos[1];
                addView(playView, layoutParams);
            }
        }
    }

    /**
     * Returns a new view when the pool is empty. Otherwise it looks only at the first pooled view
     * and takes it out of the pool if it is not playing. If that view is playing, it returns a new
     * view while the pool holds fewer than 50, and null once it holds 50.
     */
    public VoicePartyGiftPlayV getPlayView() {
        if(playViews.size() == 0) {
            VoicePartyGiftPlayV playView = new VoicePartyGiftPlayV(context);
            return playView;
        } else {
            VoicePartyGiftPlayV playView = playViews.get(0);
            if(playView.isPlaying()) {
                if(playViews.size() < 50) {
                    playView = new VoicePartyGiftPlayV(context);
                    return playView;
                } else {
                    return null;
                }
            } else {
                playViews.remove(playView);
                return playView;
            }
        }
    }

    public VoicePartyGiftAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePartyGiftAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        playViews = new ArrayList<>();
        initView();
    }

    /**
     * Empties only the pool; views still attached keep running and may be handed back through the
     * callback later.
     */
    public void clearPlayViews() {
        if(playViews != null) {
            playViews.clear();
        }
    }
}
