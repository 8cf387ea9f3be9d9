/*
 * Wraps an Android MediaPlayer that draws onto a SurfaceHolder, tracks its lifecycle in a State
 * field, and passes player callbacks to one VideoPlayer.Listener. The usual path starts with
 * setUrl storing the source. surfaceCreated then builds a fresh player, sets the source and starts
 * async preparation. The prepared callback moves the state to Prepared, after which play can start
 * playback. pause, stop, seekTo and the position getters check the state first and return false or
 * 0 instead of calling the player in a state they exclude. release leaves the wrapper in
 * State.End.
 */
package com.galmeto.meshow.util;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;

public class MediaPlayerWrapper implements VideoPlayer,
        SurfaceHolder.Callback {
    private final String TAG = MediaPlayerWrapper.class.getSimpleName();
    private MediaPlayer player;

    VideoPlayer.Listener listener;
    SurfaceHolder surfaceHolder;

    private String dataSource;

    /**
     * Completed lets play restart playback from the end and makes stop return false.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null) {
                listener.onCompletion();
            }
            state = State.Completed;
        }
    };

    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Without a listener the state is left alone and false is returned. MediaPlayer then
            // goes on to call the completion listener, so the state ends as Completed.
            if (listener != null) {
                String iMsg = buildErrorMessage(mp, what, extra);
                // Error blocks seekTo and makes the duration and position getters return 0. The
                // listener's return value is passed back to MediaPlayer.
                state = State.Error;
                player.stop();
                return listener.onError(iMsg);
            }

            return false;
        }
    };

    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (listener != null) {
                // Only the buffering start and end codes are forwarded; every other info code
                // returns false.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    return listener.onBufferingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    return listener.onBufferingEnd();
                }
            }
            return false;
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            state = State.Prepared;
            if (listener != null) {
                listener.onPrepared();
            }
        }
    };

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (MediaPlayerWrapper.this.listener != null) {
                // The size is read from the player rather than from the callback arguments.
                MediaPlayerWrapper.this.listener.onVideoSizeChanged(mp.getVideoWidth(),
                        mp.getVideoHeight());
            }
        }
    };

    /**
     * Starts Idle, and initPlayer resets it to Idle for each new player.
     */
    private State state = State.Idle;

    /**
     * prepareAsync returns at once and completion arrives through preparedListener. On an
     * exception the state is left unchanged and false is returned.
     */
    private boolean startPreparing() {

        try {
            // prepare will take long time, so we must do in threading
            this.player.prepareAsync();
            state = State.Preparing;
            DebugLog.i(TAG, "prepare ok");
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.i(TAG, "prepare failed");
            return false;
        }
    }

    public void setUrl(String url) {
        this.dataSource = url;
    }

    public boolean play(String url) {

        if (player == null)
            return false;

        // Only these three states allow start. Idle, Preparing, Playing, Stop, Error and End
        // return false without touching the player.
        if (state == State.Paused || state == State.Completed
                || state == State.Prepared) {

            try {
                this.player.start();
                this.state = State.Playing;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        return false;
    }

    public State getState() {
        return this.state;
    }

    public boolean initPlayer() {
        if (this.surfaceHolder == null)
            return false;

        // Any existing player is released before it is replaced, so repeated surface callbacks do
        // not leave old native players alive.
        if (this.player != null)
            this.player.release();

        this.player = new MediaPlayer();
        this.state = State.Idle;

        if (this.player != null) {
            this.player.setOnCompletionListener(completionListener);
            this.player.setOnErrorListener(errorListener);
            this.player.setOnInfoListener(infoListener);
            this.player.setOnPreparedListener(preparedListener);
            this.player.setOnVideoSizeChangedListener(videoSizeListener);
        }
        // Binding the display needs the surface holder, which is why its absence returns false
        // above.
        this.player.setDisplay(this.surfaceHolder);

        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        return true;
    }

    public boolean pause() {
        if (this.player == null)
            return false;

        // Only a playing player can be paused.
        if (this.state != State.Playing)
            return false;

        try {
            this.player.pause();
            this.state = State.Paused;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void reset() {
        if (this.player != null)
            this.player.reset();
    }

    public boolean stop() {
        if (this.player == null)
            return false;

        // Stop is refused while preparing or after completion. From Stop, the next surfaceCreated
        // can prepare again.
        if (this.state == State.Preparing)
            return false;

        if (this.state == State.Completed)
            return false;

        try {
            this.player.stop();
            this.state = State.Stop;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Without a stored source nothing is created, and the holder is not kept.
        if (TextUtils.isEmpty(dataSource))
            return;

        this.surfaceHolder = holder;

        initPlayer();

        setDataSource(dataSource);

        // prepare again only from the idle or stopped state
        if (this.state == State.Idle) {
            try {
                startPreparing();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.state == State.Stop) {
            startPreparing();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Neither branch changes state; the next surfaceCreated creates a fresh player in Idle.
        if (this.player != null) {
            if (player.isPlaying()) {
                // playing -> stop only
                this.player.stop();
            } else {
                // not playing -> reset
                this.player.stop();
                this.player.reset();
            }
        }
    }

    public int getDuration() {
        // Returns 0 in Error or Preparing, when the duration is not available.
        if (state == State.Error || state == State.Preparing)
            return 0;

        if (this.player != null)
            return this.player.getDuration();

        return 0;
    }

    public void setDataSource(String url) {
        if (this.player == null)
            return;

        // A non-empty url replaces the stored source; null or empty keeps the one from setUrl.
        if (url != null && url.length() > 0)
            this.dataSource = url;

        if (this.dataSource == null || this.dataSource.length() == 0)
            return;

        // Failures are printed and swallowed, so the caller cannot tell whether the source was
        // set.
        try {
            this.player.setDataSource(this.dataSource);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public int getCurrentPosition() {
        if (state == State.Error || state == State.Preparing)
            return 0;

        if (this.player != null)
            return this.player.getCurrentPosition();

        return 0;
    }

    public boolean seekTo(int lengthInMsec) {
        // Allowed in every state but Error, including Preparing. Exceptions from the player become
        // false.
        if (state == State.Error)
            return false;

        if (this.player == null)
            return false;

        try {
            this.player.seekTo(lengthInMsec);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void release() {
        // Halts playback before release. Its result is not checked because release goes ahead
        // either way.
        this.stop();
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        // End is set even when there was no player.
        state = State.End;
    }

    public void setListener(VideoPlayer.Listener l) {
        this.listener = l;
    }

    private String buildErrorMessage(MediaPlayer mp, int what, int extra) {
        return "发生什么事情了？";
    }
}
