/*
 * Plays one SVGA holder at a time in an SVGAImageView added full-size to the container, with
 * optional music through an AsyncPlayer. play decodes the holder's local file with SVGAParser. On
 * success the main thread applies the holder's drawable modifiers, sets loops and starts the
 * animation and music, and SvgaAnimationCallback later ends it. isPlaying refuses overlapping
 * plays and is cleared only in stopPlay.
 */
package com.galmeto.kkcommon.room.gift.animation;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public class SvgaGiftPlayer implements GiftPlayer {

    static final String TAG = "p1";

    private RelativeLayout container;

    //svga解析器
    private volatile SVGAParser svgaParser;

    //播放视图
    private volatile SVGAImageView svgaView;

    //音乐播放器
    private AsyncPlayer musicPlayer;

    //playing播放状态
    private volatile boolean isPlaying = false;

    private Context context;

    private Handler handler;

    public SvgaGiftPlayer(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        // The Handler is bound to the constructing thread's looper, and Handler throws when given
        // a null looper, so the player must be built on a looper thread; runOnMainThread posts to
        // this handler.
        handler = new Handler(Looper.myLooper());
        initView();
    }

    /**
     * Without a container or context no view is made, and play then only runs the callback.
     */
    private void initView() {
        if (container == null || context == null) {
            return;
        }
        this.svgaView = new SVGAImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.svgaView.setLayoutParams(layoutParams);
        this.svgaView.setLoops(1);
        this.container.addView(this.svgaView);
    }

    private void stopMusic() {
        Log.d(TAG, "stopMusic");
        ObjectUtils.ifNotEmpty(musicPlayer, (player) -> musicPlayer.stop());
    }

    /**
     * removeCallbacksAndMessages(null) also drops tasks already posted through runOnMainThread,
     * such as a pending onComplete setup, so a stop can cancel a play that has not started yet.
     */
    final void stopPlay() {
        Log.d(TAG, "stopPlay");
        runOnMainThread(() -> {
            if (svgaView != null) {
                svgaView.stopAnimation();
                svgaView.setImageDrawable(null);
            }
            stopMusic();
            handler.removeCallbacksAndMessages(null);
            isPlaying = false;
        });
    }

    public void show() {
        runOnMainThread(() -> {
            ObjectUtils.ifNotEmpty(svgaView, (view) -> view.setVisibility(View.VISIBLE));
        });
    }

    public void stop() {
        stopPlay();
    }

    final void postStopEvent(int giftId) {
        // Sent only for a positive gift id, so special-effect holders built with id 0 post
        // nothing.
        if (giftId > 0) {
            EventBus.post(new EventMessage(giftId, -65417));
        }
    }

    @Override
    public void play(BaseGiftAnimation holder, VoidCallback callback) {
        Log.d(TAG, "play holder = " + holder + " isPlaying = " + isPlaying + " callback = " + callback);
        // A call made while busy returns without running callback, so callers must wait for the
        // previous callback before playing again.
        if (isPlaying) {
            return;
        }
        if (svgaView != null && canPlaySvga(holder)) {
            // Set before the asynchronous decode starts, so a call made during parsing is refused
            // too.
            isPlaying = true;
            try {
                // Created once on the application context and reused for every later play.
                if (svgaParser == null) {
                    svgaParser = new SVGAParser(AppUtils.getAppContext());
                }
                // The cast holds because canPlaySvga accepted only SvgaPlayHolder instances.
                SvgaParseCallback parseCallback = new SvgaParseCallback((SvgaPlayHolder) holder, callback) {
                    //svga解析成功
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        Log.d(TAG, "play ParseCompletion onComplete");
                        runOnMainThread(() -> {
                            svgaView.setCallback(new SvgaAnimationCallback(SvgaGiftPlayer.this, getHolder(), getCallback()));
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            // Modifiers change the drawable before setImageDrawable, so the first
                            // frame already shows their edits.
                            if (getHolder().getCallbacks() != null && getHolder().getCallbacks().size() > 0) {
                                for (ValueCallback<SVGADrawable> callback : getHolder().getCallbacks()) {
                                    callback.accept(drawable);
                                }
                            }
                            svgaView.setVisibility(View.VISIBLE);
                            svgaView.setLoops(getHolder().getLoops());
                            svgaView.setImageDrawable(drawable);
                            postStopEvent(getHolder().giftId);
                            svgaView.startAnimation();
                            // Music starts with the first pass; SvgaAnimationCallback restarts it
                            // on every repeat.
                            playMusic(getHolder().getMusicPath());
                        });
                    }

                    //svga解析失败
                    @Override
                    public void onError() {
                        runOnMainThread(() -> {
                            // On a parse failure the state is reset and the callback still runs,
                            // so the manager's queue moves on.
                            stopPlay();
                            ObjectUtils.ifNotEmpty(getCallback(), VoidCallback::run);
                        });
                    }
                };
                // A missing or unreadable file makes FileInputStream throw here, and that is
                // handled below the same way as a parse error.
                svgaParser.decodeFromInputStream(new BufferedInputStream(new FileInputStream(holder.getFileName())), holder.getFileName(), parseCallback, true);
            } catch (Exception e) {
                e.printStackTrace();
                runOnMainThread(() -> {
                    stopPlay();
                    ObjectUtils.ifNotEmpty(callback, VoidCallback::run);
                });
            }
        } else {
            // A non-SVGA holder or a missing file runs the callback on the main thread, so it
            // reaches the manager's play thread once that waits, and the queue keeps moving.
            runOnMainThread(() -> ObjectUtils.ifNotEmpty(callback, VoidCallback::run));
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Plays only for a non-empty path when CommonSetting allows gift sound; one AsyncPlayer is
     * created and reused, and starting it again stops any sound it is still playing.
     */
    void playMusic(String mCurrentMusicPath) {
        Log.d(TAG, "playMusic  musicPath = " + mCurrentMusicPath);
        if (TextUtils.isEmpty(mCurrentMusicPath)) {
            return;
        }
        if (CommonSetting.getInstance().isGiftSoundEnabled()) {
            DebugLog.info(TAG, "playMusic start play music musicPath = " + mCurrentMusicPath);
            ObjectUtils.runIfEmpty(musicPlayer, () -> musicPlayer = new AsyncPlayer("SvgaMusicPlayer"));
            ObjectUtils.ifNotEmpty(musicPlayer, (player) -> {
                player.play(KKCommonApplication.getInstance(), Uri.parse(mCurrentMusicPath), false, AudioManager.STREAM_MUSIC);
            });
        }
    }

    /**
     * True only for an SvgaPlayHolder, special ones included, whose file exists on disk.
     */
    private boolean canPlaySvga(BaseGiftAnimation holder) {
        if (holder == null || !(holder instanceof SvgaPlayHolder)) {
            return false;
        }
        return AppUtils.fileExists(holder.getFileName());
    }

    void postStartEvent(int giftId) {
        if (giftId > 0) {
            EventBus.post(new EventMessage(giftId, -65416));
        }
    }

    public void hide() {
        runOnMainThread(() -> {
            ObjectUtils.ifNotEmpty(svgaView, (view) -> view.setVisibility(View.GONE));
        });
    }

    /**
     * Carries the holder and queue callback into the ParseCompletion created in play.
     */
    private abstract class SvgaParseCallback implements SVGAParser.ParseCompletion {
        private VoidCallback callback;

        private SvgaPlayHolder holder;

        public SvgaParseCallback(SvgaPlayHolder holder, VoidCallback callback) {
            this.holder = holder;
            this.callback = callback;
        }

        public VoidCallback getCallback() {
            return callback;
        }

        public SvgaPlayHolder getHolder() {
            return holder;
        }
    }

    /**
     * Static and package-visible so the separate SvgaAnimationCallback class can extend it.
     */
    abstract static class SvgaAnimationCallbackBase implements com.opensource.svgaplayer.SVGACallback {
        private VoidCallback callback;

        private SvgaPlayHolder holder;

        public SvgaAnimationCallbackBase(SvgaPlayHolder holder, VoidCallback callback) {
            this.holder = holder;
            this.callback = callback;
        }

        public VoidCallback getCallback() {
            return callback;
        }

        public SvgaPlayHolder getHolder() {
            return holder;
        }

    }

    /**
     * Runs inline on the main thread and posts to handler from any other thread, so callers need
     * not know which thread they are on.
     */
    private void runOnMainThread(Runnable runnable) {
        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }
}
