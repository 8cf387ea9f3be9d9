package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;

/**
 * The feed's video view: a TextureView over one media player. States (as the control view reads
 * them): 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 buffering while playing, 6
 * buffering while paused, 7 completed, -1 error. Each change is handed to the controller as
 * handleState(previous, current).
 */
public class TextureVideoPlayer extends FrameLayout implements VideoPlayer, TextureView.SurfaceTextureListener {

    private KkIMediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    private String url;
    private Map<String, String> headers;
    private int playerState;
    private int currentState;
    private boolean volumeOpen = true;
    private boolean fullScreen;
    private long startPosition;
    private DynamicVideoFrameLayout controller;
    private VideoPlayerStatusListener statusListener;
    private PlaybackListener playbackListener;

    public TextureVideoPlayer(Context context) {
        this(context, null);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void initView() {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setController(DynamicVideoFrameLayout controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            if (controller.getParent() != null) {
                ((android.view.ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setDynamicVideoPlayer(this);
            controller.handleState(playerState, currentState);
        }
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setUrl(String url, Map<String, String> headers) {
        setUp(url, headers);
    }

    public void setVideoPath(String url, Map<String, String> headers) {
        setUp(url, headers);
    }

    /** Where the next start() begins playing, in milliseconds. */
    public void setStartPosition(long position) {
        startPosition = position;
    }

    public String getUrl() {
        return url;
    }

    public void setVolumeOpen(boolean open) {
        volumeOpen = open;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(open ? 1f : 0f, open ? 1f : 0f);
        }
    }

    public void setPlayerFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isPlayerFullScreen() {
        return fullScreen;
    }

    public void setVideoPlayerStatusListener(VideoPlayerStatusListener listener) {
        statusListener = listener;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    /** The state before the current one. */
    public int getPlayerState() {
        return playerState;
    }

    public int getCurrentState() {
        return currentState;
    }

    private void setState(int state) {
        playerState = currentState;
        currentState = state;
        if (controller != null) {
            controller.handleState(playerState, currentState);
        }
    }

    @Override
    public boolean canStart() {
        return currentState == 0 || currentState == -1 || currentState == 7;
    }

    /** Opens url from idle, error or completed; other states are left as they are. */
    @Override
    public void start() {
        if (!canStart() || TextUtils.isEmpty(url)) {
            return;
        }
        initView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new KkIjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(2);
            mp.start();
            if (startPosition > 0) {
                mp.seekTo(startPosition);
                startPosition = 0;
            }
            if (statusListener != null) {
                statusListener.onPrepared();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == KkIMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                setState(3);
                if (statusListener != null) {
                    statusListener.onStartPlay();
                    statusListener.onPlaying();
                }
                if (playbackListener != null) {
                    playbackListener.onStart();
                }
            } else if (what == KkIMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(currentState == 4 ? 6 : 5);
            } else if (what == KkIMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(currentState == 6 ? 4 : 3);
            }
            return true;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setState(7);
            if (statusListener != null) {
                statusListener.onCompletion(mp);
            }
            if (playbackListener != null) {
                playbackListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(-1);
            if (statusListener != null) {
                statusListener.onError();
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setVolumeOpen(volumeOpen);
            mediaPlayer.prepareAsync();
            setState(1);
        } catch (IOException | RuntimeException e) {
            setState(-1);
            if (statusListener != null) {
                statusListener.onError();
            }
        }
    }

    @Override
    public boolean canPause() {
        return currentState == 4 || currentState == 6;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && (currentState == 3 || currentState == 5 || currentState == 2)) {
            mediaPlayer.pause();
            setState(currentState == 5 ? 6 : 4);
            if (playbackListener != null) {
                playbackListener.onPause();
            }
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null && canPause()) {
            mediaPlayer.start();
            setState(currentState == 6 ? 5 : 3);
            if (playbackListener != null) {
                playbackListener.onStart();
            }
        }
    }

    @Override
    public boolean isCompleted() {
        return currentState == 7;
    }

    @Override
    public boolean isPlaying() {
        return currentState == 3;
    }

    @Override
    public boolean isBuffering() {
        return currentState == 5 || currentState == 6;
    }

    /** Frees the player and goes back to idle; url is kept so start() can play it again. */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (playbackListener != null) {
                playbackListener.onStop();
            }
        }
        setState(0);
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public interface VideoPlayerStatusListener {
        void onPrepared();

        default void onStartPlay() {
        }

        default void onPlaying() {
        }

        void onCompletion(KkIMediaPlayer mp);

        void onError();
    }

    public interface PlaybackListener {
        void onStart();

        void onPause();

        void onStop();

        void onCompletion(KkIMediaPlayer mp);
    }

    /** Cover callbacks of a feed item: showCover, showVideo, and onPlaybackContinued when playback goes on. */
    public interface CoverListener {
        void showCover();

        void showVideo();

        void onPlaybackContinued();

        void onCompletion(KkIMediaPlayer mp);
    }
}
