/*
 * Plays a sequence of frames on an ImageView by posting a Runnable to the view with a delay before
 * each frame. start resets the counters and schedules the first frame. Each run shows the current
 * frame, advances, and schedules the next one, until the last frame of the last pass reports the
 * end. Frames are Integer resource ids or String URIs.
 */
package com.galmeto.kkcommon.util;

import android.net.Uri;
import android.widget.ImageView;

public class ImageFrameAnimator<T> {
    private ImageView imageView;
    private int[] durations;
    private T[] frames;
    /**
     * A value of -1 selects the per-frame durations; any other value is the wait in milliseconds
     * before every frame.
     */
    int frameDuration = -1;

    /**
     * Counts the extra passes after the first. With 3 frames and repeatCount 1, the view shows
     * frames 0,1,2,0,1,2 and then onAnimationEnd fires.
     */
    int repeatCount;
    int currentRepeat = 0;
    boolean running;
    int currentFrame = -1;

    AnimationListener listener;

    public interface AnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }

    public ImageFrameAnimator(ImageView imageView, T[] frames, int[] durations) {
        this.imageView = imageView;
        this.durations = durations;
        this.frames = frames;
    }

    public ImageFrameAnimator(ImageView imageView, T[] frames, int duration) {
        this.imageView = imageView;
        this.frameDuration = duration;
        this.frames = frames;
    }

    Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }

            showFrame(imageView, frames[currentFrame]);

            if (currentFrame == frames.length - 1) {
                if (currentRepeat >= repeatCount) {
                    running = false;

                    if (listener != null) {
                        listener.onAnimationEnd();
                    }

                    return;
                }

                currentRepeat++;
                currentFrame = 0;
            } else {
                currentFrame++;
            }

            scheduleNextFrame();
        }
    };

    boolean stopped = false;

    private void scheduleNextFrame() {
        if (stopped) {
            return;
        }
        // The delay is looked up for the frame about to be shown, so each frame appears after its
        // own duration; the durations array then needs an entry for every frame.
        imageView.postDelayed(frameRunnable, frameDuration == -1 ? durations[currentFrame] : frameDuration);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void start() {
        imageView.removeCallbacks(frameRunnable);
        currentFrame = 0;
        currentRepeat = 0;

        if (listener != null) {
            listener.onAnimationStart();
        }

        stopped = false;
        scheduleNextFrame();
    }

    public void stop() {
        currentRepeat = 0;
        currentFrame = -1;

        stopped = true;

        if (imageView != null) {
            imageView.removeCallbacks(frameRunnable);
        }
    }

    protected void showFrame(ImageView imageView, T frame) {
        if (frame instanceof Integer) {
            imageView.setImageResource((Integer)frame);
        } else if (frame instanceof String) {
            imageView.setImageURI(Uri.parse((String)frame));
        }
    }

    public void release() {
        stop();
    }
}
