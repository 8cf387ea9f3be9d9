package com.galmeto.kkcommon.ijkplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.ijkplayer.services.MediaPlayerService;
import com.galmeto.kkcommon.layout.ScreenLayout;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;

/**
 * The live room's video view: a surface that an ijk player renders the room's stream into. The
 * player is made for each path, kept in MediaPlayerService, and reports to a PlayerListener.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "IjkVideoView";

    /** Playback events of the view's player. */
    public interface PlayerListener {
        void onPrepared();

        void onFirstFrame();

        void onCompletion();

        void onError(int what, int extra);
    }

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private KkIMediaPlayer player;
    private PlayerListener playerListener;
    private String path;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    /** Opens a new path: the old player is released and a new one prepares and starts. */
    public void setVideoPath(String path) {
        this.path = path;
        release(true);
        KkIjkMediaPlayer mp = new KkIjkMediaPlayer();
        player = mp;
        MediaPlayerService.setMediaPlayer(mp);
        mp.setOnPreparedListener(p -> {
            if (playerListener != null) {
                playerListener.onPrepared();
            }
            p.start();
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == KkIMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && playerListener != null) {
                playerListener.onFirstFrame();
            }
            return false;
        });
        mp.setOnCompletionListener(p -> {
            if (playerListener != null) {
                playerListener.onCompletion();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            DebugLog.info(TAG, "play error " + what + "," + extra + " " + this.path);
            if (playerListener != null) {
                playerListener.onError(what, extra);
            }
            return true;
        });
        try {
            mp.setDataSource(path);
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.setScreenOnWhilePlaying(true);
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            DebugLog.info(TAG, "bad path " + path);
            if (playerListener != null) {
                playerListener.onError(KkIMediaPlayer.MEDIA_ERROR_IO, 0);
            }
        }
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        release(true);
    }

    /** Stops and forgets the listener, ready for another room. */
    public void stopAndReset() {
        playerListener = null;
        stopPlayback();
    }

    /** Releases the player; with clearTarget the shared reference is dropped too. */
    public void release(boolean clearTarget) {
        if (player != null) {
            KkIMediaPlayer old = player;
            player = null;
            if (clearTarget) {
                MediaPlayerService.setMediaPlayer(null);
            } else {
                old.release();
            }
        }
    }

    /** The surface no longer shows the player's picture. */
    public void stopRender() {
        if (player != null) {
            player.setDisplay(null);
        }
    }

    /** Hides the last picture by recreating the surface. */
    public void clearSurface() {
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
    }

    public void setSurfaceVisible(boolean visible) {
        surfaceView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Before a new source: the old picture is hidden until the new one renders. */
    public void resetForNewSource() {
        stopRender();
        clearSurface();
    }

    /** Sizes the view for the room's screen layout (relayout only when forced or changed). */
    public void setScreenLayout(ScreenLayout layout, boolean force) {
        if (layout == null) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        boolean changed = lp.width != layout.width || lp.height != layout.height;
        if (changed || force) {
            lp.width = layout.width;
            lp.height = layout.height;
            if (lp instanceof MarginLayoutParams) {
                ((MarginLayoutParams) lp).topMargin = layout.marginTop;
            }
            setLayoutParams(lp);
        }
    }

    public void destroy() {
        playerListener = null;
        release(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
