/*
 * Hosts the one-to-one video views in a RelativeLayout. A full-size big SurfaceView is kept at
 * child index 0, an optional little SurfaceView has a draggable cover view over it, and a loading
 * view is shown while video is absent. setBigSurface and setLittleSurface replace the current
 * surface. resizeLittleSurface lays the little one out either full size (status 2, cover removed)
 * or as a 120 by 180dp floating window with a cover. Dragging the cover moves both little views
 * through moveLittleSurface, and lifting the finger animates the window to the nearer side edge.
 * The lock object serializes the child additions and removals these methods make.
 */
package com.galmeto.meshow.room.one.room;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonConfig;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.BlurUtil;
import com.galmeto.kkcommon.util.ThreadPool;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.One2OneLittleCoverView;
import com.galmeto.meshow.room.widget.One2OneVideoLoadingView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

public class One2OneVideoLayout extends RelativeLayout {

    private static final String TAG = One2OneVideoLayout.class.getSimpleName();
    private SurfaceView bigSurface;
    private SurfaceView littleSurface;
    private One2OneLittleCoverView littleCover;
    private One2OneVideoLoadingView loadingView;
    private Context context;
    /**
     * Created once in init and attached to each little cover that setLittleCover adds; it drags
     * the cover and, through moveLittleSurface, the little surface.
     */
    private OnTouchListener touchListener;
    /**
     * Last computed window margins, written by the drag handler on move and read back on release.
     */
    int xDistance, yDistance;
    /**
     * Status last passed to resizeLittleSurface; -1 means none, so any real status is applied.
     */
    private int littleStatus = -1;
    /**
     * Drag limits in pixels: the window's top margin never goes below topLimit (41dp), and
     * bottomInset (127dp) is kept free above the bottom limit.
     */
    private int topLimit = 0, bottomInset = 0;
    private Object lock = new Object();
    private Bitmap placeholderBitmap;
    /**
     * Offset between the raw pointer and the cover's margins, taken on ACTION_DOWN so the window
     * moves without jumping under the finger.
     */
    int deltaX, deltaY;

    public One2OneVideoLayout(Context context) {
        this(context, null);
    }

    public One2OneVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public One2OneVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        context = ctx;
        LayoutInflater.from(context);
        topLimit = AppUtils.dpToPxApp(41);
        bottomInset = AppUtils.dpToPxApp(127);
        initTouchListener();
    }

    private void initTouchListener() {
        if (touchListener == null) {
            touchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returning false while no cover is attached lets the event go on to other
                    // handlers.
                    if (littleCover == null || indexOfChild(littleCover) < 0) {
                        return false;
                    }
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) littleCover.getLayoutParams();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Example: a press at raw X 500 on a cover with leftMargin 300 gives
                            // deltaX 200, so a later move to raw X 550 yields a left margin of
                            // 350.
                            deltaX = X - layoutParams.leftMargin;
                            deltaY = Y - layoutParams.topMargin;
                            ImLogger.info(TAG,"ACTION_DOWN ****** xDelta = " + deltaX + " *** yDelta = " + deltaY + " *** layoutParams.leftMargin = " + layoutParams.leftMargin + " *** layoutParams.topMargin = " + layoutParams.topMargin);
                            break;
                        case MotionEvent.ACTION_UP:
                            // snap the little window to the nearer side edge
                            xDistance = layoutParams.leftMargin;
                            // The window snaps left when its left gap is smaller than its right
                            // gap. Example: with minScreenHeight 1080 and a 360px wide window the
                            // test is left < 360, so left 200 animates to 12dp and left 500 to
                            // 1080 - 360 - 12dp. Only the left margin is animated; the top margin
                            // stays where the drag left it.
                            if (2 * xDistance < CommonConfig.minScreenHeight - layoutParams.width) {
                                ValueAnimator xAnimator = ValueAnimator.ofInt(xDistance, AppUtils.dpToPx(context, 12));
                                animateMargin(layoutParams, xAnimator);

                            } else {
                                ValueAnimator xAnimator = ValueAnimator.ofInt(xDistance, CommonConfig.minScreenHeight - layoutParams.width - AppUtils.dpToPx(context, 12));
                                animateMargin(layoutParams, xAnimator);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            xDistance = X - deltaX;
                            yDistance = Y - deltaY;
                            ImLogger.info(TAG,"ACTION_MOVE  1 ****** xDistance = " + xDistance + " *** yDistance = " + yDistance);
                            // Clamps run in this order, so if the area is too short for both
                            // bounds, topLimit wins over the bottom bound.
                            if (xDistance < 0) {
                                xDistance = 0;
                            }
                            if (yDistance < 0) {
                                yDistance = 0;
                            }
                            if (xDistance > CommonConfig.minScreenHeight - layoutParams.width) {
                                xDistance = CommonConfig.minScreenHeight - layoutParams.width;
                            }
                            // The largest top margin keeps the window's bottom edge extraHeight
                            // plus bottomInset above the bottom of fallbackScreenHeight.
                            if (yDistance > CommonConfig.fallbackScreenHeight - layoutParams.height - CommonConfig.extraHeight - bottomInset) {
                                yDistance = CommonConfig.fallbackScreenHeight - layoutParams.height - CommonConfig.extraHeight - bottomInset;
                            }
                            if (yDistance < topLimit) {
                                yDistance = topLimit;
                            }
                            ImLogger.info(TAG,"ACTION_MOVE  2 ****** xDistance = " + xDistance + " *** yDistance = " + yDistance);
                            moveLittleSurface(xDistance, yDistance);
                            break;
                    }
                    // Every event is consumed once a cover is attached, so the cover receives the
                    // whole gesture.
                    return true;
                }
            };
        }
    }

    /**
     * Animates leftMargin of the given params over 300ms, moving the little views on each frame
     * and once more at the end so they settle on the final value. The params passed from the touch
     * handler are the cover's, which after the first move are the same object that
     * moveLittleSurface gives both views.
     */
    protected void animateMargin(final LayoutParams params, ValueAnimator animator) {
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveLittleSurface(params.leftMargin, params.topMargin);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (Integer) animation.getAnimatedValue();
                moveLittleSurface(params.leftMargin, params.topMargin);
            }
        });
        animator.start();
    }

    private void hideBigCameraCover() {
        removeLoadingView();
    }

    /**
     * 显示加载的动画
     */
    private void showLoadingView() {
        synchronized (lock) {
            // Removing first lets the single reused loading view be added again without already
            // having a parent, which addView rejects.
            removeLoadingView();
            if (loadingView == null) {
                loadingView = new One2OneVideoLoadingView(context);
                loadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(layoutParams);
            // The goal is just above the big surface. An absent big surface gives -1 + 1 = 0. An
            // index at or past the end is pulled back to the end, and a negative result
            // (empty layout) becomes 0.
            int index = indexOfChild(bigSurface) + 1;
            if (index >= getChildCount()) {
                index = getChildCount();
            }
            int position = index >= 0 ? index : 0;
            addView(loadingView, position);
            loadingView.showDefaultCover();
        }
    }

    public void setBigCameraCloseCoverVisible(boolean cameraCloseCoverVisible) {
        if (cameraCloseCoverVisible) {
            showLoadingView();
        } else {
            hideBigCameraCover();
        }
    }

    public void setBigSurface(SurfaceView surfaceV) {
        ImLogger.info(TAG,"setBigSurface **** surfaceV = " + surfaceV);
        // A null surface is ignored and leaves the current one in place; removeBigSurface also
        // drops any loading view before the new surface goes in.
        if (surfaceV == null) {
            return;
        }
        removeBigSurface();
        LayoutParams layoutParams;
        synchronized (lock) {
            removeLoadingView();
            bigSurface = surfaceV;
            layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            bigSurface.setLayoutParams(layoutParams);
            // The big surface stays a normal surface while the little one is set as a media
            // overlay, so the little video draws above it; index 0 puts it behind every other
            // child.
            bigSurface.setZOrderMediaOverlay(false);
            addView(bigSurface, 0);
        }
    }

    public void setLittleCameraCloseCoverVisible(boolean cameraCloseCoverVisible) {
        // Does nothing while no cover is attached, such as when the little surface is full size
        // under status 2.
        if (littleCover != null && indexOfChild(littleCover) >= 0) {
            littleCover.setCameraCloseCoverVisibel(cameraCloseCoverVisible);
        }
    }

    public void setLittleCover(LayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }
        // The cover is created once and reused. It is added only when it is not already a child,
        // and being added last it sits above the surfaces in child order.
        if (littleCover == null) {
            littleCover = new One2OneLittleCoverView(context);
        }
        if (littleCover != null && indexOfChild(littleCover) < 0) {
            littleCover.setLayoutParams(layoutParams);
            addView(littleCover);
            if (touchListener != null) {
                littleCover.setOnTouchListener(touchListener);
            }
        }
    }

    public void setLoadingView(String imageUrl) {
        synchronized (lock) {
            removeLoadingView();
            if (loadingView == null) {
                loadingView = new One2OneVideoLoadingView(context);
                loadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(layoutParams);
            // Unlike showLoadingView, this inserts the loading view at index 0, behind any child
            // already present.
            addView(loadingView, 0);
            // An empty or null URL shows a blurred placeholder. The first time, it is decoded and
            // blurred on a pool thread, cached in placeholderBitmap and set on the view through
            // post; later calls use the cache directly.
            if (TextUtils.isEmpty(imageUrl)) {
                if (placeholderBitmap == null) {
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap placeholder = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.kk_image_placeholder_bg);
                            placeholderBitmap = BlurUtil.blur(placeholder);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setImageBitmap(placeholderBitmap);
                                }
                            });
                        }
                    });
                } else {
                    loadingView.setImageBitmap(placeholderBitmap);
                }
            } else {
                loadingView.setLoadingUrl(imageUrl);
            }
        }
    }

    public void releaseSurfaces() {
        // Removes the big surface with any loading view, then the little surface with its cover.
        removeBigSurface();
        removeLittleSurface();
    }

    public void removeBigSurface() {
        // The reference is cleared whether or not the surface is still attached, so a later
        // setBigSurface starts from nothing.
        if (bigSurface != null && indexOfChild(bigSurface) >= 0) {
            synchronized (lock) {
                removeView(bigSurface);
                removeLoadingView();
                requestLayout();
                invalidate();
                bigSurface = null;
            }
        } else {
            bigSurface = null;
        }
    }

    public void removeLittleCover() {
        if (littleCover != null && indexOfChild(littleCover) >= 0) {
            removeView(littleCover);
        }
    }

    public void removeLittleSurface() {
        // Removing the little surface also takes down its cover and detaches the drag listener. If
        // the surface is not attached, only the reference is cleared and the cover is left as it
        // is.
        if (littleSurface != null && indexOfChild(littleSurface) >= 0) {
            synchronized (lock) {
                removeView(littleSurface);
                littleSurface = null;
                if (littleCover != null) {
                    littleCover.setOnTouchListener(null);
                    if (indexOfChild(littleCover) >= 0) {
                        removeView(littleCover);
                    }
                }
            }
        } else {
            littleSurface = null;
        }
    }

    public void removeLoadingView() {
        if (loadingView != null && indexOfChild(loadingView) >= 0) {
            removeView(loadingView);
        }
    }

    public void setIsActor(boolean isActor) {
    }

    /**
     * Null keeps the current little surface. The new surface is stored, and the previous status is
     * reset so resizeLittleSurface always adds it.
     */
    public void setLittleSurface(SurfaceView surfaceV, int state) {
        ImLogger.info(TAG,"setLittleSurface **** surfaceV = " + surfaceV + " *** status = " + state);
        if (surfaceV == null) {
            return;
        }
        // Clears the old little surface and its cover before storing the new one.
        removeLittleSurface();
        littleSurface = surfaceV;
        littleStatus = -1;
        resizeLittleSurface(state);
    }

    public void moveLittleSurface(int x, int y) {
        // Both little views must be attached, or the move is ignored. The surface's params are
        // moved and then given to the cover, so both views share one LayoutParams object and stay
        // aligned.
        if (littleSurface == null || littleCover == null ||
                indexOfChild(littleSurface) < 0 || indexOfChild(littleCover) < 0) {
            return;
        }
        synchronized (lock) {
            LayoutParams layoutParams = (LayoutParams) littleSurface.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            littleSurface.setLayoutParams(layoutParams);
            littleCover.setLayoutParams(layoutParams);
        }
    }

    public void resizeLittleSurface(int status) {
        // Repeating the current status does nothing. The status is stored before the null check,
        // so a call made without a surface still marks that status as applied.
        if (littleStatus == status) {
            return;
        }
        littleStatus = status;
        ImLogger.info(TAG,"resizeLittleSurface   mLittleSurface = " + littleSurface);
        if (littleSurface == null) {
            return;
        }
        // Status 2 lays the little surface out full size and drops the cover, so it cannot be
        // dragged. Any other status makes it the small floating window and adds a cover with its
        // own params of the same values.
        if (status == 2) {
            synchronized (lock) {
                LayoutParams layoutParams = createLittleLayoutParams(true);
                littleSurface.setLayoutParams(layoutParams);
                // The surface is added only once; later calls only swap its params.
                if (indexOfChild(littleSurface) < 0) {
                    littleSurface.setZOrderMediaOverlay(true);
                    addView(littleSurface);
                }
                removeLittleCover();
            }
        } else {
            synchronized (lock) {
                LayoutParams layoutParams = createLittleLayoutParams(false);
                littleSurface.setLayoutParams(layoutParams);
                if (indexOfChild(littleSurface) < 0) {
                    littleSurface.setZOrderMediaOverlay(true);
                    addView(littleSurface);
                }
                setLittleCover(createLittleLayoutParams(false));
            }
        }
    }

    private LayoutParams createLittleLayoutParams(boolean isActor) {
        LayoutParams layoutParams;
        // Height for a 9:16 frame as wide as minScreenHeight; for example 1080 gives 1920.
        int surfaceHeight = CommonConfig.minScreenHeight * 16 / 9;
        if (isActor) {
            // When the surface is attached its current params are reused and reset: the top
            // alignment rule is cleared and the top margin zeroed, dropping any position left by
            // dragging.
            if(indexOfChild(littleSurface) >= 0){
                layoutParams = (RelativeLayout.LayoutParams) littleSurface.getLayoutParams();
                layoutParams.width = CommonConfig.minScreenHeight;
                layoutParams.height = surfaceHeight;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.topMargin = 0;
            }else{
                layoutParams = new RelativeLayout.LayoutParams(CommonConfig.minScreenHeight,surfaceHeight);
            }
            // If the frame is taller than the area below the status bar, it is centred and the
            // overflow is split into equal negative margins. Example: 1920 high with 1800
            // available gives top and bottom margins of -60.
            if(surfaceHeight > CommonConfig.fallbackScreenHeight-AppUtils.getStatusBarHeight(context)){
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.bottomMargin = (CommonConfig.fallbackScreenHeight-AppUtils.getStatusBarHeight(context)-surfaceHeight)/2;
                layoutParams.topMargin = (CommonConfig.fallbackScreenHeight-AppUtils.getStatusBarHeight(context)-surfaceHeight)/2;
            }
            layoutParams.leftMargin = 0;
        } else {
            // The floating window is 120 by 180dp and sits 27dp below the top. Its left margin
            // puts its right edge 12dp from the right of a minScreenHeight-wide area.
            layoutParams = new RelativeLayout.LayoutParams(
                    AppUtils.dpToPx(context, 120),
                    AppUtils.dpToPx(context, 180));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.topMargin = AppUtils.dpToPx(context, 27);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = CommonConfig.minScreenHeight - AppUtils.dpToPx(context,12) - AppUtils.dpToPxApp(120);
        }
        return layoutParams;
    }

    /**
     * Drops the context and cached placeholder; methods that build views or read resources through
     * context should not be called afterwards.
     */
    public void release() {
        context = null;
        placeholderBitmap = null;
    }
}
