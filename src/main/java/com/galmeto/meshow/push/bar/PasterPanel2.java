/*
 * Paster overlay whose pasters can be dragged: each paster view made here reports to dragListener,
 * which slides a removal area in when a drag starts, hides it when the drag ends, a paster is
 * removed or tapped, or the drag is cleared, and forwards each event to the PasterActionListener.
 * The removal area uses two animators created on first use and reused, and cancelAnimations stops
 * whichever is running before the other starts. reset cancels the animations and drops the
 * listener, so later paster events are no longer forwarded.
 */
package com.galmeto.meshow.push.bar;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.AnimatorUtil;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.overlay2.PasterOverlay;
import com.galmeto.meshow.room.widget.DraggablePasterView;
import com.galmeto.meshow.room.widget.PasterBaseLayout;
import android.util.Log;

public class PasterPanel2 extends PasterOverlay {
    private static final String TAG = "t0";

    private PasterActionListener callback;
    private View removeAreaView;

    private Animator hideAnimator;
    private Animator showAnimator;

    public PasterPanel2(Context context, View view, PasterActionListener listener) {
        super(context, view);
        this.callback = listener;
        removeAreaView = view.findViewById(R.id.paster_remove_aera_rl);
    }

    private void cancelAnimations() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
    }

    @Override
    public void removeAllPasters() {
        // Each draggable child is cleared before the parent removes all pasters; an empty or
        // missing show area skips the parent call too.
        if (showArea != null && showArea.getChildCount() != 0) {
            for (int i = 0; i < showArea.getChildCount(); i++) {
                View viewChild = showArea.getChildAt(i);
                if (viewChild != null && viewChild instanceof DraggablePasterView) {
                    ((DraggablePasterView) viewChild).clear();
                }
            }
            super.removeAllPasters();
        }
    }

    @Override
    protected int getTopOffset() {
        // 66 dp in pixels, used as the removal area's translation offset and passed to every
        // paster as its top offset.
        return AppUtils.dpToPxApp(66.0F);
    }

    private void setRemoveAreaVisible(int visibility) {
        Log.d(TAG, "setRemoveAeraVisible visibility = " + visibility);
        // Requests for the current visibility are ignored, unless a hide is still running, so
        // repeated drag events do not restart the animation.
        if (removeAreaView == null || (visibility == removeAreaView.getVisibility()
                && !(hideAnimator != null && hideAnimator.isRunning()))) return;

        // Stopping the running animation first keeps show and hide from animating the same view at
        // once.
        cancelAnimations();
        if (visibility == View.VISIBLE) {
            // The listener is attached only when the animator is first built, so it is added once.
            if (showAnimator == null) {
                showAnimator = AnimatorUtil.animateTranslationY(removeAreaView, 200, 0, getTopOffset());
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Resetting translation and making the view visible at the start means it
                        // appears from its first frame even if a hide left it INVISIBLE.
                        removeAreaView.setTranslationY(0);
                        removeAreaView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled show resets translation to 0.
                        removeAreaView.setTranslationY(0);
                    }
                });
            }
            showAnimator.start();
        } else {
            if (hideAnimator == null) {
                hideAnimator = AnimatorUtil.animateTranslationY(removeAreaView, 200, getTopOffset(), 0);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        removeAreaView.setTranslationY(getTopOffset());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After hiding, translation goes back to 0 and the view becomes INVISIBLE,
                        // which keeps its layout space.
                        removeAreaView.setTranslationY(0);
                        removeAreaView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled hide leaves the view at the top offset.
                        removeAreaView.setTranslationY(getTopOffset());
                    }
                });
            }
            hideAnimator.start();
        }
    }

    @Override
    protected PasterBaseLayout createPasterLayout(Context context, int pasterId, int type, String content) {
        // Every paster shares the same dragListener and top offset.
        return new DraggablePasterView(context, pasterId, type, getTopOffset(), content, dragListener);
    }

    @Override
    protected TextView createTextView(Context context, int type) {
        return super.createTextView(context, type);
    }
    @Override
    public void reset() {
        super.reset();
        cancelAnimations();
        callback = null;
    }

    private DraggablePasterView.PasterListener dragListener = new DraggablePasterView.PasterListener() {
        @Override
        public void onDragStart() {
            setRemoveAreaVisible(View.VISIBLE);
        }

        @Override
        public void onDragEnd(int id, float left, float top) {
            Log.d(TAG, "mDragListener onDragEnd pasterId = " + id + " posX = " + left + " posY = " + top);
            setRemoveAreaVisible(View.INVISIBLE);
            ObjectUtils.ifNotEmpty(callback, call -> call.onPasterDragEnd(id, left, top));
        }

        @Override
        public void onRemove(int id) {
            Log.d(TAG, "mDragListener onDragRemove pasterId = " + id);
            // The paster is removed from the overlay before the listener is told.
            removePaster(id);
            setRemoveAreaVisible(View.INVISIBLE);
            ObjectUtils.ifNotEmpty(callback, call -> call.onPasterRemove(id));
        }

        @Override
        public void onPasterSelected(int id, String content) {
            Log.d(TAG, "mDragListener onClick pasterId = " + id + " defaultContent = " + content);
            setRemoveAreaVisible(View.INVISIBLE);
            ObjectUtils.ifNotEmpty(callback, call -> call.onPasterClick(id, content));
        }

        @Override
        public void onClear() {
            Log.d(TAG, "onDragCancel");
            setRemoveAreaVisible(View.INVISIBLE);
        }
    };

    /**
     * Receives each paster's final drag position, its removal and taps on it, keyed by paster id.
     */
    public interface PasterActionListener {
        void onPasterDragEnd(int pasterId, float posX, float posY);

        void onPasterRemove(int pasterId);

        void onPasterClick(int pasterId, String defaultContent);
    }
}
