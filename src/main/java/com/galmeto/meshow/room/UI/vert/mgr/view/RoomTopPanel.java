/*
 * Drives the top bar of a vertical room: it slides the bar in and out, routes the exit, audience
 * and share buttons to an OverlayCallback, and shows an exit guide overlay. bind must run first,
 * since show and hide animate topLayout from the offset it records. The bound view must be a
 * RelativeLayout, because the guide is added to and removed from it. onGuideRequested is an empty
 * hook that FollowTipPanel overrides.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.OverlayCallback;
import com.galmeto.meshow.room.guide.UserGuideDb;
import com.galmeto.meshow.room.struct.TimedCount;

public class RoomTopPanel<T extends OverlayCallback> implements RoomPanel<T> {

    private View topLayout;
    /**
     * Resting translationY of the top bar, read in bind; show returns to it and hide starts from
     * it.
     */
    private float topLayoutY;
    private RelativeLayout guideView;
    private View bind;
    private T callback;

    /**
     * Removes a visible guide and clears the exit-guide flag so it is not shown again. Returns
     * true only when a guide was removed.
     */
    public boolean hideGuide() {
        if (guideView != null && guideView.isShown()) {
            ((RelativeLayout) bind).removeView(guideView);
            AppSettings.getInstance().setShowExitLiveRoomGuide(false);
            return true;
        }
        return false;
    }

    public void onGuideRequested() {
        // Nothing
    }

    /**
     * A guide record younger than 300000 ms (five minutes) shows the exit guide while its flag is
     * set. Every other case, including a missing record, calls callback.onShow.
     */
    public void onExitClicked() {
        UserGuideDb userGuideDB = UserGuideDb.getInstance(bind.getContext());
        long userId = userGuideDB.getUserId();
        TimedCount timedCount = userGuideDB.queryGuide(userId);
        if (timedCount != null) {
            if (System.currentTimeMillis() - timedCount.time < 300000L) {
                if (AppSettings.getInstance().isShowExitLiveRoomGuide()) {
                    showGuide(bind.getContext(), (RelativeLayout) bind);
                } else {
                    callback.onShow();
                }
            } else {
                callback.onShow();
            }
        } else {
            callback.onShow();
        }
    }

    @Override
    public void hide() {
        // Slides the bar from its resting offset to -500 over 300 ms; show runs the reverse.
        ValueAnimator vaY = ValueAnimator.ofFloat(topLayoutY, -500);
        vaY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                topLayout.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        vaY.setDuration(300);
        vaY.start();
    }

    @Override
    public void bind(View bind, T callback) {
        this.bind = bind;
        this.callback = callback;

        topLayout = bind.findViewById(R.id.top_layout);
        topLayoutY = topLayout.getTranslationY();

        View btnExit = bind.findViewById(R.id.btn_exit);
        if (btnExit != null) {
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExitClicked();
                }
            });
        }

        // The audience button calls onDismiss and the share button calls onHide; a button missing
        // from the layout is skipped.
        View btnAudience = bind.findViewById(R.id.btn_audience);
        if (btnAudience != null) {
            btnAudience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onDismiss();
                }
            });
        }

        View shareBtn = bind.findViewById(R.id.btn_share);
        if (shareBtn != null) {
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onHide();
                }
            });
        }
    }

    public void showGuide(Context context, final RelativeLayout root) {
        // Returns early while a guide is showing, so repeated calls never add a second overlay.
        if (guideView != null && guideView.isShown()) {
            return;
        }
        // Inflated without a parent, so layout params are set explicitly to fill the root.
        guideView = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.kk_guide_room_updown, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guideView.setLayoutParams(layoutParams);
        guideView.setBackgroundResource(R.color.kk_transparent_70);

        root.addView(guideView);
        // Tapping the overlay removes it and clears the flag, the same effect as hideGuide.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(guideView);
                AppSettings.getInstance().setShowExitLiveRoomGuide(false);
            }
        });
    }

    @Override
    public void show() {
        // While the app is paused the bar jumps to its resting offset instead of animating.
        if (KKCommonApplication.getInstance().isPaused()) {
            topLayout.setTranslationY(topLayoutY);
        } else {
            ValueAnimator vaY = ValueAnimator.ofFloat(-500, topLayoutY);
            vaY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    topLayout.setTranslationY((float) animation.getAnimatedValue());
                }
            });
            vaY.setDuration(300);
            vaY.start();
        }
    }
}
