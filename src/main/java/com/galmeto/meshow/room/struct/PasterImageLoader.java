/*
 * Loads one image into an ImageView and runs a DelayAnimator timer alongside it, reporting
 * completion through a FinishCallback. loadImage starts the image request and then the timer. When
 * the inherited duration is positive, the timer's end stops any loaded drawable and fires the
 * callback. cancel ends the timer, stops the drawable and drops the view.
 */
package com.galmeto.meshow.room.struct;

import android.text.TextUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.util.image.ImageLoadManager;
import com.galmeto.kkcommon.util.image.listener.ImageLoadListenerAdapter;
import com.galmeto.meshow.room.util.DelayAnimator;

public class PasterImageLoader extends DelayAnimator {
    public interface FinishCallback {
        void onFinish();
    }
    private DelayAnimator parentTimer;

    /**
     * Stays -1 unless the int constructor supplies a value; in this class it is only read by
     * getLoadCount.
     */
    private int loadCount = -1;

    /**
     * Set only when a load completes, so it is null until then, and each use checks for null
     * first.
     */
    private AnimDrawable loadTask;

    private FinishCallback finishCallback;

    private ImageView imageView;

    public PasterImageLoader() {
        // Passes 3000 to DelayAnimator; the end callback is registered only if the inherited
        // duration is positive after that call.
        super(3000);
        if (duration > 0) {
            setCallback(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                    if (loadTask != null) {
                        loadTask.stop();
                    }
                    if (finishCallback != null) {
                        finishCallback.onFinish();
                    }
                }
            });
        }
    }

    public PasterImageLoader(int loadCount) {
        // Runs the default constructor first, so the timer callback is in place before loadCount
        // is stored.
        this();
        this.loadCount = loadCount;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public ImageView getImageView(){
        return imageView;
    }



    public DelayAnimator getParentTimer() {
        return parentTimer;
    }

    public void setParentTimer(DelayAnimator parentTimer) {
        this.parentTimer = parentTimer;
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, 1);
    }

    public void loadImage(ImageView imageView, String url, int blurRadius) {
        // A null view or an empty url returns before start(), so neither the timer nor any finish
        // callback runs.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        this.imageView = imageView;
        // Clamps the radius to at least 1; for example, 0 or -5 both become 1.
        if (blurRadius <= 0) blurRadius = 1;
        ImageLoadManager.getInstance().loadInto(url, imageView, null,
                new ImageLoadManager.LoadConfig(blurRadius, true, false),
                new ImageLoadListenerAdapter() {
                    @Override
                    public void onLoadFailed(AnimDrawable task) {
                        // A paster that cannot be shown finishes here only when duration <= 0. Otherwise the timer's
                        // end callback reports it.
                        if (duration <= 0 && finishCallback != null) {
                            finishCallback.onFinish();
                        }
                    }

                    @Override
                    public void onLoadComplete(AnimDrawable task) {
                        loadTask = task;
                    }

                });
        // The timer starts as soon as loadInto returns, whether or not the image has arrived yet.
        start();
    }

    @Override
    public void cancel() {
        super.cancel();
        // Null when no load has completed yet.
        if (loadTask != null) {
            loadTask.stop();
        }
        imageView = null;
    }
}
