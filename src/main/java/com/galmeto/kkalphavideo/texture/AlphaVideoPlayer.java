package com.galmeto.kkalphavideo.texture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a gift video file on a texture view over the room. play(path) starts the file; when it
 * ends (or cannot be played) the completion callback runs, so the gift queue goes on. The video is
 * fitted to the view as setFitType says.
 */
public class AlphaVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Runnable completionCallback;
    private VideoFit.FitType fitType = VideoFit.FitType.FIT_IN;
    private String pendingPath;

    public AlphaVideoPlayer(Context context) {
        this(context, null);
    }

    public AlphaVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setFitType(VideoFit.FitType fitType) {
        this.fitType = fitType;
    }

    public void setCompletionCallback(Runnable callback) {
        this.completionCallback = callback;
    }

    /** Plays the file; with no surface yet it starts as soon as the surface exists. */
    public void play(String path) {
        if (surface == null) {
            pendingPath = path;
            return;
        }
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setSurface(surface);
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    applyFit(mp.getVideoWidth(), mp.getVideoHeight());
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    complete();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    complete();
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            complete();
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        pendingPath = null;
        releasePlayer();
    }

    public void release() {
        stop();
        completionCallback = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void complete() {
        releasePlayer();
        Runnable callback = completionCallback;
        if (callback != null) {
            callback.run();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (IllegalStateException ignore) {
            }
            mediaPlayer = null;
        }
    }

    private void applyFit(int videoW, int videoH) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || videoW <= 0 || videoH <= 0) {
            return;
        }
        float scale = VideoFit.scale(fitType, videoW, videoH, w, h);
        Matrix matrix = new Matrix();
        if (fitType == VideoFit.FitType.FIT_XY) {
            matrix.reset();
        } else {
            // The texture is stretched to the view first; this brings it back to the video's
            // aspect at the fitted scale, centred.
            matrix.setScale(videoW * scale / w, videoH * scale / h, w / 2f, h / 2f);
        }
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (pendingPath != null) {
            String path = pendingPath;
            pendingPath = null;
            play(path);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        stop();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
